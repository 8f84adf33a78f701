/*
 * Lists the logged-in user's own auctions, fetched page by page through ApiCallTools.getUserOrders
 * with CONST.USER_AUCTION and the user id stored in shared preferences. onCreate builds a
 * right-to-left toolbar and an XRecyclerView backed by listData through an AllItemAdapter. getData
 * then loads the first page and switches the EmptyView to content or empty. Pull-to-refresh resets
 * offSet to 1 and reloads, and load-more raises offSet and appends, so both share listData and
 * offSet. Tapping an item opens SingleAuction in edit mode and closes this screen. The activity
 * listens on the Otto bus only between onStart and onStop.
 */
package com.app.tmediaa.jahan_mashin.tab_4;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.ApiCallTools;
import com.app.tmediaa.jahan_mashin.otto.AppEvents;
import com.app.tmediaa.jahan_mashin.otto.GlobalBus;
import com.app.tmediaa.jahan_mashin.tab_1.AllItemAdapter;
import com.app.tmediaa.jahan_mashin.tab_1.AuctionData;
import com.app.tmediaa.jahan_mashin.tab_1.SingleAuction;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.santalu.emptyview.EmptyView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserAuctionsActivity extends AppCompatActivity{

    private XRecyclerView recyclerView;
    private AllItemAdapter item_adapter;
    private ArrayList<AuctionData> listData;
    private ViewGroup mViewGroup;
    private Context mContext;
    private ApiCallTools apiCall = new ApiCallTools();
    private EmptyView error_view;
    /**
     * Page number sent with each request: 1 for the first page and after a refresh, and raised by
     * one before each load-more, so the first load-more asks for page 2.
     */
    private int offSet=1;
    private SharedPreferences settings;
    private String logined_user_id;
    private Drawable dividerDrawable;
    private TextView messageText;
    Button retryLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_auctions);
        mContext = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.my_profile_auctions));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorHint));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        error_view = (EmptyView) findViewById(R.id.error_view);
        messageText = (TextView) findViewById(R.id.message_txt);
        settings = getSharedPreferences(CONST.PREF, MODE_PRIVATE);
        // Read once here; every request this screen makes sends this same id.
        logined_user_id = settings.getString("user_id","");
        listData = new ArrayList<>();
        recyclerView = (XRecyclerView) findViewById(R.id.orders_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dividerDrawable = ResourcesCompat.getDrawable(getResources(),R.drawable.item_row_drawable, null);
        } else {
            dividerDrawable = getResources().getDrawable(R.drawable.item_row_drawable);
        }
        // DividerItemDecoration is an inner class of XRecyclerView, so it is created through the
        // recyclerView instance.
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(dividerDrawable));
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setLoadingMoreProgressStyle(0);
        // listData is handed to the adapter, and the code below changes listData and then calls
        // notifyDataSetChanged.
        item_adapter = new AllItemAdapter(mContext, listData);
        recyclerView.setAdapter(item_adapter);

        error_view.showLoading("در حال بارگذاری");
        // Passes the auction's fields to SingleAuction with EDIT set to true; picture path and
        // duration go as strings through String.valueOf. finish() removes this list from the back
        // stack, so it is not shown again on return.
        item_adapter.setOnItemClickListener(new AllItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, AuctionData data) {
                Intent i = new Intent(UserAuctionsActivity.this,SingleAuction.class);
                i.putExtra("TITLE", data.getName());
                i.putExtra("ID",data.getId());
                i.putExtra("COUNTRY",data.getCountry());
                i.putExtra("DESC",data.getDesc());
                i.putExtra("END_TIME",data.getEnd_time());
                i.putExtra("START_TIME",data.getStart_time());
                i.putExtra("PIC_PATH",String.valueOf(data.getPicpath()));
                i.putExtra("DURATION",String.valueOf(data.getDuration()));
                i.putExtra("OWNER_INFO",data.getOwner_info());
                i.putExtra("CATEGORY_ID",data.getCategory_id());
                i.putExtra("USER_ID",data.getUser_id());
                i.putExtra("USER_NAME",data.getUsername());
                i.putExtra("PHONE",data.getPhone());
                i.putExtra("EDIT",true);
                i.putExtra("PRICE",data.getPrice());
                startActivity(i);
                finish();
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears the list and notifies before the request so old rows disappear at once.
                // refreshComplete runs after the new page is added, to end the pull indicator.
                offSet = 1;
                listData.clear();
                item_adapter.notifyDataSetChanged();
                apiCall.getUserOrders(mContext, CONST.USER_AUCTION, logined_user_id, offSet, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                        listData.addAll(items);
                        item_adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    }
                });
            }
            @Override
            public void onLoadMore() {
                // Raised before the request, so the call fetches the next page. When is_end is
                // true, setNoMore marks the list as having no more pages and this call's items are
                // not added; otherwise the page is appended.
                ++offSet;
                apiCall.getUserOrders(mContext, CONST.USER_AUCTION, logined_user_id, offSet, new ApiCallTools.onOrderLoad() {
                    @Override
                    public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                        if (is_end) {
                            recyclerView.setNoMore(true);
                            item_adapter.notifyDataSetChanged();

                        } else {
                            listData.addAll(items);
                            item_adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();

                        }
                    }
                });
            }
        });
        getData();
        error_view.showLoading();
        // Sets the default font path that the Calligraphy wrapper from attachBaseContext applies
        // to views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
        forceRTLIfSupported();
    }

    /**
     * Requests page offSet, which is 1 when called from onCreate. A non-empty result switches the
     * EmptyView to content and appends the items; zero items shows the empty state instead.
     */
    private void getData() {
        apiCall.getUserOrders(mContext, CONST.USER_AUCTION, logined_user_id, offSet, new ApiCallTools.onOrderLoad() {
            @Override
            public void onOrdersLoad(ArrayList<AuctionData> items, boolean is_end) {
                Log.d(CONST.APP_LOG, "id: " + logined_user_id);
                if(items.size() >0){
                    error_view.showContent();
                    listData.addAll(items);
                    item_adapter.notifyDataSetChanged();
                }
                else
                {
                    error_view.showEmpty();
                }
            }
        });

    }

    /**
     * Sets the whole window to right-to-left on API 17 and above; older versions keep the default
     * direction, and the annotation covers the guarded call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply the configured font while views are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; the item still goes to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so bus events reach this activity only
        // while it is started.
        GlobalBus.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalBus.getBus().unregister(this);
    }
    @Subscribe
    public void getMessage(AppEvents.FragmentActivityMessage fragmentActivityMessage){
        Log.d(CONST.APP_LOG, "edit ok");
    }

}
