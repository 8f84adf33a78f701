/*
 * Checks that the username and password aren't empty and posts them to the login webservice
 * through the shared Volley queue. When "probid_users" in the answer is "LOGIN_SUCCESSFULL", it
 * stores isLogin, user_id and the username in the CONST.PREF preferences and closes. The register
 * button replaces this screen with RegisterActivity. A progress dialog covers the screen from the
 * moment the request is sent until one of the two listeners runs, and each listener dismisses it
 * first.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Logs in with username and password and keeps the login in the "user_islogin" preferences that
 * the other screens read.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Found in onCreate; onClick and doLogin read them.
     */
    EditText username_input;
    EditText password_input;
    Button login_btn;
    Button register_btn;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // setCancelable(false) keeps the dialog up through back presses, so only the response
        // listeners close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال پردازش");
        progressDialog.setCancelable(false);

        username_input = (EditText) findViewById(R.id.username_input);
        password_input = (EditText) findViewById(R.id.password_input);
        login_btn = (Button) findViewById(R.id.login_btn);
        register_btn = (Button) findViewById(R.id.register_btn);

        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);

        // Lays the window out right to left on API 17 and up, then sets the default font used by
        // the wrapped context.
        forceRTLIfSupported();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and the clicked view's id picks the action.
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.register_btn:
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(i);
                // Finishing drops login from the back stack, so pressing back in registration
                // doesn't return here.
                finish();
                break;
        }
    }

    private void doLogin() {
        // Only an exactly empty field is refused; text of spaces passes because it isn't trimmed.
        // Username is checked first, so when both are empty only the username error shows.
        if (username_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_username_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else if (password_input.getText().toString().equals("")) {
            Toasty.error(getBaseContext(), getResources().getString(R.string.register_password_empty_error),
                    CONST.TOTAL_TOAST_TIME).show();
        } else {
            continueForm();
        }
    }

    private void continueForm() {
        progressDialog.show();
        // Final because the response listener reads it later; it holds the text as it was when
        // sent, not as it is when the answer comes.
        final String username = username_input.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password_input.getText().toString());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                CONST.LOGIN_WEBSERVICE, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // Any other value shows the invalid-login error and leaves the form
                            // open for another try.
                            if (response.getString("probid_users").equals("LOGIN_SUCCESSFULL")) {
                                // These preferences are what other screens read; AddWantedAds, for
                                // example, sends the stored user_id.
                                SharedPreferences.Editor editor = getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE).edit();
                                editor.putString("isLogin", "yes");
                                editor.putString("user_id", response.getString("user_id"));
                                editor.putString("logined_username", username);
                                // commit writes synchronously, so the values are saved before
                                // finish closes the screen.
                                editor.commit();
                                Toasty.success(getBaseContext(), getResources().getString(R.string.login_ok),
                                        CONST.TOTAL_TOAST_TIME).show();
                                finish();
                            } else {
                                Toasty.error(getBaseContext(), getResources().getString(R.string.login_invalid_error),
                                        CONST.TOTAL_TOAST_TIME).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError response) {
                        // Network errors, HTTP error statuses and answers that CustomRequest can't
                        // parse as JSON all arrive here.
                        progressDialog.dismiss();
                        Toasty.error(getBaseContext(), getResources().getString(R.string.error_unknown),
                                CONST.TOTAL_TOAST_TIME).show();
                    }
                });

        // VolleyApplication creates the queue on first use and sends every request through it.
        VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }
}
