/*
 * Runs the app's main tabbed screen: a toolbar, a right-to-left layout, and a TabLayout tied to a
 * ViewPager with four fragment pages whose tab titles use a custom asset font. A non-empty
 * "isLogin" string in the CONST.PREF preferences counts as logged in. An empty one makes the
 * options-menu actions and reaching the fourth page go to CONST.showLoginRegisterAlert instead.
 * onCreate also binds to an external store app's update-check service; when it connects,
 * UpdateServiceConnection compares the installed versionCode with the store's and may offer an
 * update dialog. onDestroy unbinds that connection.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.tab_1.All_ProductsFragment;
import com.app.tmediaa.jahan_mashin.tab_2.All_CategoryFragment;
import com.app.tmediaa.jahan_mashin.tab_3.SearchFragment;
import com.app.tmediaa.jahan_mashin.tab_4.ProfileFragment;
import com.app.tmediaa.jahan_mashin.wanted_ads.AddWantedAds;
import com.farsitel.bazaar.IUpdateCheckService;
import com.marcoscg.dialogsheet.DialogSheet;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class main_screen extends AppCompatActivity {

    /**
     * Log tag shared by every binding, connection and disconnection message of the update-check
     * service.
     */
    private static final String TAG = "UpdateCheck";

    private static final String APP_DEBUG_KEY = "APP_DEBUG";

    private Typeface fontFace;
    TabLayout mTabLayout;
    Toolbar mToolbar;
    ViewPageAdapter mViewPageAdapter;
    ViewPager mViewPager;

    /**
     * Assigned in onCreate before any listener that reads it is registered; showLoginAlert still
     * null-checks it.
     */
    private SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Created by initService and set to null by releaseService, so it is non-null only between
     * those two calls.
     */
    UpdateServiceConnection connection;

    /**
     * Set to the remote interface once the service connects and back to null when it disconnects.
     */
    IUpdateCheckService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        // Runs on every creation, before the toolbar and pager exist, so this call gets only the
        // activity itself.
        CONST.showLoginRegisterAlert(main_screen.this);

        forceRTLIfSupported();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.logo_white);
        mToolbar.setPadding(0, 10, 0, 0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.white));

        // The editor is created once here and reused by both login checks below, each of which
        // commits right away.
        settings = getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
        editor = settings.edit();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Selecting a tab already changes the page, which the page listener below handles.
            // Only reselecting the current tab needs this separate check.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Index 3 is the fourth adapter page; this test depends on the addFragments order
                // further down.
                if(tab.getPosition() == 3)
                {
                    showLoginAlert();
                }
            }
        });

        // Both branches register the same listener: on API 23+ it is added to the pager's
        // listeners, while older versions use the single-listener setter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(position == 3)
                    {
                        showLoginAlert();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else{
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(position == 3)
                    {
                        showLoginAlert();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Pages are indexed in the order added, 0 to 3, which is what the position == 3 checks
        // above rely on.
        mViewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        mViewPageAdapter.addFragments(new All_ProductsFragment(),getResources().getString(R.string.tab_title_1));
        mViewPageAdapter.addFragments(new All_CategoryFragment(),getResources().getString(R.string.tab_title_2));
        mViewPageAdapter.addFragments(new SearchFragment(),getResources().getString(R.string.tab_title_3));
        mViewPageAdapter.addFragments(new ProfileFragment(),getResources().getString(R.string.tab_title_4));

        mViewPager.setAdapter(mViewPageAdapter);
        // Keeps one page on each side of the current one alive; for example, on page 1, pages 0
        // and 2 stay created.
        mViewPager.setOffscreenPageLimit(1);
        // Builds one tab per adapter page from its title, so the tabs exist only after this call
        // and the loop below must come after it.
        mTabLayout.setupWithViewPager(mViewPager);

        // Each tab gets a freshly inflated title_tab view; the typeface is loaded from assets
        // again on every pass.
        for(int i =0;i<mTabLayout.getTabCount();i++)
        {
            TextView tv = (TextView) LayoutInflater.from(main_screen.this).inflate(R.layout.title_tab, null);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GanjNamehSans-Regular.ttf");
            tv.setTypeface(tf);

            mTabLayout.getTabAt(i).setCustomView(tv);
        }

        initService();

        // The context was already wrapped in attachBaseContext; this sets the default font from
        // the fontpath string and the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu,menu);
        return true;
    }

    /**
     * Commits "showalert" as false before the prompt call, so any read of that key from then on
     * sees false. A non-empty "isLogin" does nothing.
     */
    private void showLoginAlert()
    {
        if(settings!= null) {

            if (settings.getString("isLogin", "").equals(""))
            {
                editor.putBoolean("showalert", false);
                editor.commit();

                CONST.showLoginRegisterAlert(main_screen.this);
            }
        }
    }

    /**
     * Logged-out users get the prompt for any menu item. Logged-in users start InsertAuction or
     * AddWantedAds by item id, and other ids start nothing. Every path ends in the superclass
     * call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(settings.getString("isLogin", "").equals(""))
        {
            editor.putBoolean("showalert", false);
            editor.commit();

            CONST.showLoginRegisterAlert(main_screen.this);
        }
        else
        {
            if(id == R.id.add_products)
            {
                Intent i = new Intent(this,InsertAuction.class);
                startActivity(i);
            }

            if(id == R.id.add_wanted_ads)
            {
                Intent i = new Intent(this,AddWantedAds.class);
                startActivity(i);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decor-view layout direction exists only from API 17; below that, the default direction is
     * kept.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * The intent names the store package explicitly. bindService returns false if nothing matches,
     * for example when that app is not installed, and that result is only logged.
     */
    private void initService() {
        Log.i(TAG, "initService()");
        connection = new UpdateServiceConnection();
        Intent i = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        i.setPackage("com.farsitel.bazaar");
        boolean ret = bindService(i, connection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "initService() bound value: " + ret);
    }

    /**
     * Called from onDestroy; afterwards connection is null until initService runs again.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        Log.d(TAG, "releaseService(): unbound.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseService();
    }

    // A Service Connection
    class UpdateServiceConnection implements ServiceConnection {

        /**
         * Turns the binder into the AIDL interface, then compares versions. For example, installed
         * 5 against store 6 shows the dialog, while 6 against 6 shows nothing. A failed package
         * lookup or remote call is printed and skipped, and the connected log line is still
         * written.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = IUpdateCheckService.Stub.asInterface(boundService);

            // check update availability against the store's version

            try {

                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int version = pInfo.versionCode;

                if (version < service.getVersionCode("com.app.tmediaa.jahan_mashin")) { // package name

                    // update needed

                    new DialogSheet(main_screen.this).setTitle(R.string.app_name)
                            .setMessage("نسخه جدید نرم افزار نمونه با امکانات جدید منتشر شده است، همین الان می توانید نسخه جدید را دریافت کنید.")
                            .setCancelable(true)
                            .setPositiveButton("بروزرسانی", new DialogSheet.OnPositiveClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the app's details page through the store's URI scheme,
                                    // limited to the store package so no other app handles it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("bazaar://details?id=com.app.tmediaa.jahan_mashin"));
                                    intent.setPackage("com.farsitel.bazaar");
                                    startActivity(intent);
                                }
                            }).setNegativeButton("بی خیال", new DialogSheet.OnNegativeClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                            .setBackgroundColor(Color.BLACK)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG, "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the interface so no call is made on a dead binder.
            service = null;
            Log.e(TAG, "onServiceDisconnected(): Disconnected");
        }
    }
}
