/*
 * Collects a title, a description and a phone number, and refuses the form if any of them is
 * empty. It posts them, with the logged-in user's id, to the wanted-ads webservice through the
 * shared Volley queue. A progress dialog covers the screen from the send until one of the
 * listeners runs. On "INSERTED_SUCCESSFULL" under "probid_wanted_ads" it shows success and closes;
 * otherwise it shows an unknown-error toast and stays, keeping the typed text. The toolbar's back
 * arrow closes the screen.
 */
package com.app.tmediaa.jahan_mashin.wanted_ads;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CustomRequest;
import com.app.tmediaa.jahan_mashin.general.VolleyApplication;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A new wanted ad: what the user is looking for, with a description and a phone number.
 */
public class AddWantedAds extends AppCompatActivity {

    /**
     * Found in onCreate and read by sendData when save is pressed.
     */
    private EditText wanted_title;
    private EditText wanted_desc;
    private EditText wanted_phone;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_wanted_ads);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_wanted_ads));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorHint));
        setSupportActionBar(toolbar);
        // The null check skips the arrow setup when the toolbar could not become the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال پردازش");
        // Not cancelable, so the user can't dismiss it while a request is under way; only the
        // listeners close it.
        progressDialog.setCancelable(false);

        wanted_title = (EditText) findViewById(R.id.wanted_title);
        wanted_desc = (EditText) findViewById(R.id.wanted_desc);
        wanted_phone = (EditText) findViewById(R.id.wanted_phone);
        // Kept local because only its click listener needs it.
        Button save_btn = (Button) findViewById(R.id.save);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
        forceRTLIfSupported();
    }

    private void sendData() {
        // A single empty field blocks the send with one shared error. Text of only spaces passes,
        // because nothing is trimmed.
        if (wanted_title.getText().toString().equals("") || wanted_desc.getText().toString().equals("")
                || wanted_phone.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.wanted_ads_empty_error), CONST.TOTAL_TOAST_TIME).show();
            return;
        }
        // Shown only after validation, so a refused form never leaves the dialog on screen.
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("name", wanted_title.getText().toString());
        params.put("description", wanted_desc.getText().toString());
        params.put("phone", wanted_phone.getText().toString());
        // user_id comes from the preferences that LoginActivity writes after a successful login.
        // With no login stored, it is sent as an empty string.
        params.put("user_id", getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE).getString("user_id", ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, CONST.WANTED_ADS_WEBSERVICE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the answer is read, so the dialog is closed whatever
                        // the answer turns out to be.
                        progressDialog.dismiss();
                        try {
                            // Any other value, or a missing key that makes getString throw, keeps
                            // the screen open.
                            if (response.getString("probid_wanted_ads").equals("INSERTED_SUCCESSFULL")) {
                                Toasty.success(getBaseContext(), getResources().getString(R.string.wanted_ads_ok), CONST.TOTAL_TOAST_TIME).show();
                                // Closes only on success, so after an error the typed fields are
                                // still there for another try.
                                finish();
                            } else {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.error_unknown), CONST.TOTAL_TOAST_TIME).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                progressDialog.dismiss();
                // Network failures, HTTP error statuses and answers that CustomRequest can't parse
                // as JSON all arrive here.
                Toasty.error(getBaseContext(), getResources().getString(R.string.error_unknown), CONST.TOTAL_TOAST_TIME).show();
            }
        });
        VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Views have a layout direction only from API 17, so older versions keep the default
     * direction.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context lets Calligraphy apply its default font to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
