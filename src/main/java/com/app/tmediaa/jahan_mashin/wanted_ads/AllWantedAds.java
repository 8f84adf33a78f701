/*
 * Fetches the wanted ads from the server and lists one text row per ad on a right-to-left screen
 * with a back arrow. onCreate puts the EmptyView into its loading state before calling getData.
 * The Volley listeners later switch it to content, empty or an error message, so the view leaves
 * the loading state however the request ends. attachBaseContext wraps the context for Calligraphy
 * fonts before onCreate runs.
 */
package com.app.tmediaa.jahan_mashin.wanted_ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CustomRequest;
import com.app.tmediaa.jahan_mashin.general.VolleyApplication;
import com.santalu.emptyview.EmptyView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the wanted ads: what each user looks for, with its description, phone and username.
 */
public class AllWantedAds extends AppCompatActivity {

    /**
     * Covers the list and switches among its loading, content and empty states; the error listener
     * gives the empty state its error text.
     */
    private EmptyView error_view;
    private ListView wanted_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_wanted_ads);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.wanted_ads));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorHint));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        error_view = (EmptyView) findViewById(R.id.error_view);
        wanted_list = (ListView) findViewById(R.id.wanted_list);
        error_view.showLoading();
        getData();

        // Sets the process-wide default Calligraphy font path, and each opening of this screen
        // sets it again.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
        forceRTLIfSupported();
    }

    private void getData() {
        // Posts with no parameters; only the two listeners below touch the views afterwards.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, CONST.ALL_WANTED_ADS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<String> rows = new ArrayList<>();
                        // The try wraps the whole loop, so a missing key in one ad stops parsing
                        // there. Earlier rows are kept and later ones are dropped, and a missing
                        // array leaves no rows at all.
                        try {
                            // Each ad becomes three lines: name, description, then a fixed label
                            // followed by the phone and username joined by " - ". For example,
                            // name A, description B, phone 0917 and username u give A, a newline,
                            // B, a newline, then the label followed by "0917 - u".
                            JSONArray ads = response.getJSONArray("probid_wanted_ads_preview");
                            for (int i = 0; i < ads.length(); i++) {
                                JSONObject ad = ads.getJSONObject(i);
                                rows.add(ad.getString("name") + "\n" + ad.getString("description") + "\n"
                                        + "شماره تماس: " + ad.getString("phone") + " - " + ad.getString("username"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter is set even when rows is empty, so each answer replaces the
                        // list. An empty result shows the EmptyView's default empty state rather
                        // than an error.
                        wanted_list.setAdapter(new ArrayAdapter<>(AllWantedAds.this, android.R.layout.simple_list_item_1, rows));
                        if (rows.size() > 0) {
                            error_view.showContent();
                        } else {
                            error_view.showEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // A failed request shows the empty state with the unknown-error text and also
                // shows a toast with the same text.
                error_view.showEmpty(getString(R.string.error_unknown));
                Toasty.error(getBaseContext(), getResources().getString(R.string.error_unknown), CONST.TOTAL_TOAST_TIME).show();
            }
        });
        VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the layout direction can't be set, so older devices keep the default
            // direction.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back arrow closes the screen, but the call still falls through to
            // super, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
