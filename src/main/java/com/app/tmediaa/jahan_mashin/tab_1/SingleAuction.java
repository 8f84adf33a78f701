/*
 * Shows one auction's details from the launching Intent's extras. fillFiled writes the text
 * fields, turns the start and end Unix-second values into Iranian calendar dates through
 * CalendarTool, builds the image pager from the PIC_PATH JSON, and compares the logged-in user id
 * in SharedPreferences with the USER_ID extra to choose the owner-info text. When the EDIT extra
 * is true, an edit/delete panel appears. Edit forwards the extras to EditAuctionActivity and
 * closes this screen. Delete asks for confirmation, posts auction_id to CONST.AUCTION_DELETE with
 * Ion, and closes the screen on success. The activity is registered on GlobalBus only between
 * onStart and onStop.
 */
package com.app.tmediaa.jahan_mashin.tab_1;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CalendarTool;
import com.app.tmediaa.jahan_mashin.general.LoginActivity;
import com.app.tmediaa.jahan_mashin.otto.AppEvents;
import com.app.tmediaa.jahan_mashin.otto.GlobalBus;
import com.app.tmediaa.jahan_mashin.tab_4.EditAuctionActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleAuction extends AppCompatActivity {
    ViewPager mPager;
    ArrayList<String> img_paths = new ArrayList<String>();
    TextView title;
    TextView id;
    TextView country;
    TextView desc;
    TextView price_txt;
    TextView owner_info;
    TextView username_phone;
    TextView start_time;
    TextView end_time;
    ImageView empty_img;
    Button login_btn;
    private SharedPreferences settings;
    private int user_logined_id;
    private int user_owner_id;
    /**
     * Kept as a field because the edit and delete click handlers read it after onCreate returns.
     */
    private Bundle extras;
    /**
     * Not cancelable, so it stays up for the whole delete request until the Ion callback dismisses
     * it.
     */
    private ProgressDialog pb;
    private LinearLayout edit_box_con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_auction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_activity_single_auction));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pb = new ProgressDialog(this);
        pb.setTitle("در حال بارگذاری");
        pb.setCancelable(false);
        edit_box_con = findViewById(R.id.edit_box_con);

        // Hidden by default and shown only when the EDIT extra is true; a missing key reads as
        // false.
        edit_box_con.setVisibility(View.GONE);

        title = (TextView)findViewById(R.id.title);
        username_phone = (TextView) findViewById(R.id.username_phone);
        id = (TextView)findViewById(R.id.id);
        country = (TextView)findViewById(R.id.country);
        price_txt = (TextView)findViewById(R.id.price);
        start_time = (TextView)findViewById(R.id.start_time);
        end_time = (TextView)findViewById(R.id.end_time);
        desc = (TextView)findViewById(R.id.desc);
        owner_info = (TextView) findViewById(R.id.auction_ownner_viewer);
        mPager = (ViewPager) findViewById(R.id.pager);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SingleAuction.this,LoginActivity.class);
                startActivity(i);
            }
        });
        extras = getIntent().getExtras();
        // Runs before settings is assigned below, so fillFiled loads the preferences itself before
        // reading login state.
        fillFiled(extras);
        settings = getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
        // Sets the default font path that the Calligraphy wrapper from attachBaseContext applies
        // to text views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(this.getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        if (extras.getBoolean("EDIT"))
        {
            edit_box_con.setVisibility(View.VISIBLE);
        }
        Button edit_auction =(Button)findViewById(R.id.edit_auction);
        Button delete_auction = (Button)findViewById(R.id.delete_auction);
        edit_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SingleAuction.this,EditAuctionActivity.class);
                i.putExtra("TITLE",extras.getString("TITLE"));
                i.putExtra("DESC",extras.getString("DESC"));
                i.putExtra("PIC_PATH",extras.getString("PIC_PATH"));

                // Forwards the owner info unchanged when non-empty, otherwise an empty string.
                if (!extras.getString("OWNER_INFO").equals(""))
                    i.putExtra("OWNER_INFO",extras.getString("OWNER_INFO"));
                else
                    i.putExtra("OWNER_INFO","");

                i.putExtra("USER_ID",extras.getInt("USER_ID"));
                i.putExtra("DURATION",extras.getString("DURATION"));
                i.putExtra("ID",extras.getString("ID"));
                i.putExtra("PHONE",extras.getString("PHONE"));
                i.putExtra("PRICE",extras.getString("PRICE"));
                i.putExtra("CATEGORY_ID",extras.getString("CATEGORY_ID"));
                i.putExtra("EDIT",true);
                // Finishing first takes this detail screen off the back stack, so pressing back in
                // the editor does not return to it.
                finish();
                startActivity(i);
            }
        });
        delete_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PrettyDialog dialog = new PrettyDialog(SingleAuction.this);

                dialog
                        .setTitle("توجه")
                        .setMessage("آیا از حذف این آگهی اطمینان دارید؟")
                        .setIcon(R.drawable.pdlg_icon_info)
                        .setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_green, new
                                PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                        .addButton(
                                "بی خیال",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_green,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();

                                    }
                                }
                        )
                        .addButton(
                                "تایید",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_red,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                        pb.show();
                                        // Sends the auction id as a form body parameter; the
                                        // success or error toast depends only on whether Ion
                                        // reports an exception.
                                        Ion.with(getApplicationContext())
                                                .load(CONST.AUCTION_DELETE)
                                                .setBodyParameter("auction_id", extras.getString("ID"))
                                                .asString()
                                                .setCallback(new FutureCallback<String>() {
                                                    @Override
                                                    public void onCompleted(Exception e, String result) {
                                                        pb.dismiss();
                                                        if (e == null)
                                                        {
                                                            Toasty.success(getApplicationContext(), "آگهی مورد با موفقیت حذف شد", 2000).show();
                                                            // Closes the detail screen after a successful
                                                            // delete.
                                                            finish();

                                                        }
                                                        else
                                                            Toasty.error(getApplicationContext(), getString(R.string.error_unknown), 2000).show();
                                                    }
                                                });
                                    }
                                }
                        )
                        .setAnimationEnabled(true)
                        .show();

            }
        });

        forceRTLIfSupported();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        // setLayoutDirection exists only from API 17, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply the configured font to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity.
        if (item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);

    }

    private void fillFiled(Bundle extras)
    {
        if (extras != null)
        {

            title.setText(getResources().getString(R.string.auction_title_field) + extras.getString("TITLE"));
            id.setText(getResources().getString(R.string.auction_id_field)+ extras.getString("ID"));
            country.setText("کشور: ایران");


            // convert to date
            SimpleDateFormat dateAsText = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
            // The extras hold seconds; casting to long before multiplying avoids int overflow,
            // e.g. 1500000000 * 1000 is far above 2147483647.
            String miladi_str_start = dateAsText.format(new Date((long)extras.getInt("START_TIME")*1000));
            String miladi_str_end = dateAsText.format(new Date((long)extras.getInt("END_TIME")*1000));
            settings = getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
            empty_img = (ImageView)findViewById(R.id.empty_img);



            Calendar c_start = Calendar.getInstance();
            Calendar c_end = Calendar.getInstance();
            try {
                // Formatting then parsing the text cuts each date down to its day; on a
                // ParseException the calendar keeps the current time.
                c_start.setTime(dateAsText.parse(miladi_str_start));
                c_end.setTime(dateAsText.parse(miladi_str_end));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Font tags make the seller name and phone show in bold blue once Html.fromHtml
            // renders owner_str.
            String userame_str = "<font color='#0000FF'><b>" + extras.getString("USER_NAME") + "</b></font>";
            String phone_str = "<font  color='#0000FF'><b>" + extras.getString("PHONE") + "</b></font>";

            String owner_str = "فروشنده این کالا " + userame_str +"  تمامی مسئولیتهای مربوط به کالاهای درج شده را بعهده دارد . شماره تماس آگهی دهنده: " + phone_str;
            // Removes every ".00", so "150000.00" is shown as "150000".
            String price_str = "قیمت : " + extras.getString("PRICE").replace(".00",
                    "") + " ريال ";

            price_txt.setText(price_str);
            username_phone.setText(Html.fromHtml(owner_str));

            // Calendar.MONTH counts from zero, so +1 turns January 0 into month 1 before the
            // Gregorian date goes to CalendarTool.
            CalendarTool ct_start = new CalendarTool(c_start.get(Calendar.YEAR), c_start.get(Calendar.MONTH) + 1, c_start.get(Calendar.DAY_OF_MONTH));
            CalendarTool ct_end = new CalendarTool(c_end.get(Calendar.YEAR), c_end.get(Calendar.MONTH) + 1, c_end.get(Calendar.DAY_OF_MONTH));

            start_time.setText(getResources().getString(R.string.auction_starttime_field) + ct_start.getIranianDate());
            end_time.setText(getResources().getString(R.string.auction_endtime_field) + ct_end.getIranianDate());


            Spanned sp = Html.fromHtml(extras.getString("DESC"));
            // Concatenating the Spanned with a String keeps only its plain text, so styling from
            // the parsed HTML is dropped.
            desc.setText(getResources().getString(R.string.auction_desc_field) +   sp);
            getAllImagePath(extras.getString("PIC_PATH"));

            // if user not login
            if (settings.getString("user_id","").equals("") || !settings.getString("isLogin","").equals("yes"))
            {
                login_btn.setVisibility(View.VISIBLE);
            }
            else
            {
                // user login
                user_owner_id = extras.getInt("USER_ID");
                // Assumes the stored user_id is numeric; a non-numeric value throws
                // NumberFormatException here.
                user_logined_id = Integer.parseInt(settings.getString("user_id",""));
                // Only the auction's owner sees the seller's personal info; any other logged-in
                // user gets a notice instead.
                if (user_logined_id == user_owner_id)
                {
                    if (!extras.getString("OWNER_INFO").equals(""))
                    {
                        owner_info.setText("اطلاعات شخصی فروشنده: " + extras.getString("OWNER_INFO"));
                        owner_info.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }
                    else
                    {
                        owner_info.setText("طلاعات شخصی فروشنده: بدون اطلاعات تماس");
                    }
                    login_btn.setVisibility(View.GONE);
                }
                else
                {
                    login_btn.setVisibility(View.GONE);
                    owner_info.setText("شما فقط قادر به دیدن اطلاعات شخصی فروشنده کالاهای خود می باشید.");
                    owner_info.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
            }

        }
    }
    private void getAllImagePath(String pic_path)
    {
        // The exact text "[[]]" means no images: the placeholder image is shown and the pager
        // hidden, though an adapter with an empty list is still set below.
        if (pic_path.equals("[[]]"))
        {
            empty_img.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
        }
        else
        {

            JSONArray path_array = null;
            try {
                // Expects [{"img":[...]}] and adds each entry as a string; malformed JSON is
                // caught, and img_paths keeps only the entries added before the failure.
                path_array = new JSONArray(pic_path).getJSONObject(0).getJSONArray("img");
                for (int i=0; i<path_array.length(); i++)
                {

                    img_paths.add(String.valueOf(path_array.get(i)));

                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        // img_paths is a field filled in place, so the pager shows whatever has built up in it;
        // fillFiled calls this once per onCreate.
        CustomPagerAdapter mAdapter = new CustomPagerAdapter(this.getBaseContext(),img_paths);
        mPager.setAdapter(mAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration must be paired with the unregister in onStop; events reach this activity
        // only while it is started.
        GlobalBus.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalBus.getBus().unregister(this);
    }

    @Subscribe
    public void getMessage(AppEvents.FragmentActivityMessage fragmentActivityMessage)
    {

    }

}
