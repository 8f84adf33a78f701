/*
 * Collects registration details from six text fields and, once none is empty, POSTs them as form
 * parameters to the registration web service through a CustomRequest on the shared Volley queue. A
 * non-cancelable progress dialog covers the request and is dismissed in both the success and the
 * error listener. The status string under "probid_users_register" in the JSON reply picks an error
 * toast, or a success toast that closes the activity. The login button swaps this screen for
 * LoginActivity, and the whole window is wrapped for Calligraphy fonts and laid out right-to-left
 * where the platform allows.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.tmediaa.jahan_mashin.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    EditText fname_input;
    EditText lname_input;
    EditText city_input;
    EditText tel_input;
    EditText username_input;
    EditText password_input;
    Button register_btn;
    Button login_btn;

    private boolean no_email = false;
    JSONArray result_array;
    JSONObject result_object;
    /**
     * Created in onCreate, shown before the request is sent, and closed only by the response or
     * error listener.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال پردازش");
        // Because it cannot be cancelled, the user cannot tap the form again while a request is in
        // flight.
        progressDialog.setCancelable(false); // set cancelable to false

        fname_input = (EditText) findViewById(R.id.fname_input);
        lname_input = (EditText) findViewById(R.id.lname_input);
        city_input = (EditText) findViewById(R.id.city_input);
        tel_input = (EditText) findViewById(R.id.tel_input);
        username_input = (EditText) findViewById(R.id.username_input);

        password_input = (EditText) findViewById(R.id.password_input);
        register_btn = (Button) findViewById(R.id.register_btn);
        login_btn = (Button) findViewById(R.id.login_btn);


        // Both buttons go through the single onClick below, which tells them apart by view id.
        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);


        forceRTLIfSupported();
        // Sets the shared default font path and attribute that the Calligraphy-wrapped context
        // uses when inflating views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy step into layout inflation and apply the
        // configured font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.register_btn:
                doRegister();
                break;
            case R.id.login_btn:
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);
                // Finishing here means that pressing back in LoginActivity does not return to this
                // form.
                finish();
                break;
        }
    }

    private void doRegister() {
        // Checks run in field order, and only the first empty field is reported. For example, if
        // every field is empty, only the first-name error appears. The comparison is exact, so a
        // field holding only spaces passes.
        if (fname_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_fname_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else if (lname_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_lname_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else if (city_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_city_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else if (tel_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_tel_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else if (username_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_username_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else if (password_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_password_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else {
            // Reached only when all six fields hold text.
            progressDialog.show();
            continueForm();
        }

    }

    private void continueForm() {
        progressDialog.show();
        String url = CONST.REGISTER_WEBSERVICE;

        // These keys form the POST body that CustomRequest sends to the service.
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstname", fname_input.getText().toString());
        params.put("lastname", lname_input.getText().toString());
        params.put("city", city_input.getText().toString());
        params.put("phone", tel_input.getText().toString());
        params.put("username", username_input.getText().toString());
        // The form has no email field, so the same fixed value is sent with every registration.
        params.put("email", "info@auction-portal.example");
        params.put("password", password_input.getText().toString());
        // The form has one password field, so its text is sent again as the confirmation value.
        params.put("repass", password_input.getText().toString());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Closing the dialog before parsing means it goes away whatever status
                        // comes back.
                        progressDialog.dismiss();
                        try {
                            // The same key is read in each branch. A status that matches none of
                            // them shows no toast and leaves the form open. A missing key throws a
                            // JSONException, which goes to the catch below.
                            if (response.getString("probid_users_register").equals("INVALID_PHONE_NUMBER")) {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.register_tel_short_error),
                                        CONST.TOTAL_TOAST_TIME).show();
                            } else if (response.getString("probid_users_register").equals("THIS_USERNAME_IS_CREATED")) {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.register_username_created_error),
                                        CONST.TOTAL_TOAST_TIME).show();
                            } else if (response.getString("probid_users_register").equals("THIS_EMAIL_IS_IN_DATABASE")) {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.register_email_created_error),
                                        CONST.TOTAL_TOAST_TIME).show();
                            } else if (response.getString("probid_users_register").equals("PASSWORD_TOOSHORT_OR_TOOLONG")) {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.register_password_short_error),
                                        CONST.TOTAL_TOAST_TIME).show();
                            } else if (response.getString("probid_users_register").equals("USERNAME_TOOSHORT_OR_TOOLONG")) {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.register_username_short_error),
                                        CONST.TOTAL_TOAST_TIME).show();
                            } else if (response.getString("probid_users_register").equals("REGISTERED_SUCCESSFULL")) {
                                Toasty.success(getBaseContext(), getResources().getString(R.string.register_ok),
                                        CONST.TOTAL_TOAST_TIME).show();
                                progressDialog.dismiss();
                                finish();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // No toast is shown on a network or server error, and the filled fields stay
                    // in place for another attempt.
                    @Override
                    public void onErrorResponse(VolleyError response) {
                        // the dialog is not cancelable, so it has to be closed here
                        progressDialog.dismiss();
                    }
                });

        // Access the RequestQueue through your singleton class.
        VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Returns true only for non-empty text that fully matches the platform's email address
     * pattern.
     */
    private static boolean isValidEmail(String email) {
        return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }
}
