/*
 * Drives the profile tab: buttons for the user's own auctions, wanted ads, profile, support and
 * about, plus an exit button. The exit button is shown only when the CONST.PREF preferences hold
 * isLogin equal to "yes". onVisible, openOwnDialog and showUserDialog each read login state from
 * those preferences. When the user is not logged in, the click paths store showalert=false and
 * call CONST.showLoginRegisterAlert. The profile button posts the saved username to
 * CONST.AUCTION_LOGIN_WEBSERVICE through Volley and fills a SimpleFormDialog from the
 * probid_users_preview object in the reply. setUserVisibleHint and onStart track visibility, so
 * the exit controls are refreshed whenever the tab becomes visible.
 */
package com.app.tmediaa.jahan_mashin.tab_4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.AboutUs;
import com.app.tmediaa.jahan_mashin.general.CONST;
import com.app.tmediaa.jahan_mashin.general.CustomRequest;
import com.app.tmediaa.jahan_mashin.general.Support;
import com.app.tmediaa.jahan_mashin.general.VolleyApplication;
import com.app.tmediaa.jahan_mashin.wanted_ads.AllWantedAds;

import eltos.simpledialogfragment.SimpleDialog;
import eltos.simpledialogfragment.form.Input;
import eltos.simpledialogfragment.form.SimpleFormDialog;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * settings and the view fields are set in onViewCreated and read by onVisible and by the click
 * handlers.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, SimpleDialog.OnDialogResultListener {
    private Context mContext;
    /**
     * Last value passed to setUserVisibleHint. onStart uses it to call onVisible when the fragment
     * was marked visible before it started.
     */
    private boolean mIsVisibleToUser;
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    private ViewGroup mViewGroup;
    private String logined_username = "";
    int itemcalled = 0;
    private ProgressDialog progressDialog;
    private Button profile_btn;
    /**
     * Tag passed to SimpleFormDialog.show for the profile form.
     */
    private static final String PROFILE_DIALOG = "recursiveDialog";

    Button my_auctions_btn, wanted_ads_btn, support_btn, aboutus_btn, login_btn, register_btn;
    private PopupWindow popupWindow;
    private LinearLayout logout_sep;
    private Button exit_btn;
    private SharedPreferences settings;
    Bundle appBundle;
    private SharedPreferences.Editor editor;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getContext();
        appBundle = savedInstanceState;
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewGroup = (ViewGroup) getView();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("در حال بارگذاری");
        // Not cancelable, so it stays on screen until a Volley listener dismisses it.
        progressDialog.setCancelable(false);
        //initializing views
        my_auctions_btn = (Button) mViewGroup.findViewById(R.id.my_auctions);
        wanted_ads_btn = (Button) mViewGroup.findViewById(R.id.wanted_ads);
        support_btn = (Button) mViewGroup.findViewById(R.id.support);
        aboutus_btn = (Button) mViewGroup.findViewById(R.id.about_us);
        profile_btn = (Button) mViewGroup.findViewById(R.id.profile_btn);
        logout_sep = (LinearLayout) mViewGroup.findViewById(R.id.logout_sep);
        exit_btn = (Button) mViewGroup.findViewById(R.id.exit_btn);
        //set listener to the views
        my_auctions_btn.setOnClickListener(this);
        wanted_ads_btn.setOnClickListener(this);
        support_btn.setOnClickListener(this);
        aboutus_btn.setOnClickListener(this);
        profile_btn.setOnClickListener(this);

        itemcalled=0;
        settings = mContext.getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
        editor = settings.edit();
        // Sets the window's decor view to right-to-left layout on API 17 and above.
        forceRTLIfSupported();
        // The exit controls start hidden. onVisible or openOwnDialog shows them once the login is
        // confirmed.
        logout_sep.setVisibility(View.GONE);
        exit_btn.setVisibility(View.GONE);

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout_sep.setVisibility(View.GONE);
                exit_btn.setVisibility(View.GONE);
                // Clearing the whole preferences file removes isLogin and logined_username
                // together. onVisible then finds no entries and leaves the controls as they are,
                // which is hidden after this step.
                mContext.getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE).edit().clear().apply();
                CONST.showLoginRegisterAlert(getContext());
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // setUserVisibleHint calls onVisible only when the fragment is already resumed. This
        // catches the case where the tab was marked visible before it started.
        if (mIsVisibleToUser)
            onVisible();
    }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        // setLayoutDirection exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void showLogin()
    {
        // Only counts calls. itemcalled is reset to 0 in onViewCreated.
        itemcalled++;
    }
/****************IMPORTANT FUNCTION for VISIBILITY*******************************/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Three cases: visible and resumed, visible but not yet resumed, and hidden after having
        // been marked visible; a hidden hint before any visible one changes no flag.
        if (isVisibleToUser && isResumed())
        { // fragment just visible to the user
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
        }
        else if (isVisibleToUser)
        { //fragment just visible to the user
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        }
        else if (!isVisibleToUser && fragmentOnCreated)
        {
            fragmentVisible = false;
            fragmentResume = false;
        }
        mIsVisibleToUser = isVisibleToUser;
        // Runs onVisible only when the fragment is resumed; otherwise onStart handles it.
        if (isResumed() && mIsVisibleToUser)
            onVisible();
    }
    
    public void onVisible()
    {
        // Rereads the preferences on each call, so changes made since onViewCreated are picked up.
        settings = mContext.getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
        editor = settings.edit();
        Log.d(CONST.APP_LOG, settings.getAll()+"");
        // An empty preferences file changes nothing, so the controls keep their current
        // visibility. Example: after exit clears the file, they stay hidden.
        if (settings != null && settings.getAll().size() > 0) {
            // Only the exact value "yes" counts as logged in. A missing key defaults to "", which
            // fails both checks.
            if (!settings.getString("isLogin", "").equals("") && settings.getString("isLogin", "").equals("yes"))
            {//logged in
                logout_sep.setVisibility(View.VISIBLE);
                exit_btn.setVisibility(View.VISIBLE);
            } else {//havn't logged in yet
                logout_sep.setVisibility(View.GONE);
                exit_btn.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void setMenuVisibility(boolean visible)
    {
        super.setMenuVisibility(visible);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_auctions:
                openOwnDialog();
                break;
            case R.id.wanted_ads:
                Intent i_all_wantedads = new Intent(mContext, AllWantedAds.class);
                startActivity(i_all_wantedads);
                break;
            case R.id.profile_btn:

                showUserDialog();

                break;
            case R.id.support:
                Intent i_support = new Intent(mContext, Support.class);
                startActivity(i_support);
                break;
            case R.id.about_us:
                Intent i_aboutus = new Intent(mContext, AboutUs.class);
                startActivity(i_aboutus);
                break;
        }
    }

    private void showUserDialog() {
        // If isLogin is "yes", the profile is loaded from the server. An empty file or any other
        // isLogin value writes showalert=false and shows the login/register alert.
        if (settings.getAll().size() > 0) {
            if (!settings.getString("isLogin", "").equals("") && settings.getString("isLogin", "").equals("yes")) {
                openDialogWithFill();
            }
            else {
                // commit writes synchronously before the alert opens.
                SharedPreferences settings = getContext().getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("showalert", false);
                editor.commit();
                //show alert and choose between login and register
                CONST.showLoginRegisterAlert(getContext());
            }
        }
        else {
            SharedPreferences settings = getContext().getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("showalert", false);
            editor.commit();
            CONST.showLoginRegisterAlert(getContext());

        }
    }
    private void openDialogWithFill() {
        String url = CONST.AUCTION_LOGIN_WEBSERVICE;
        Map<String, String> params = new HashMap<>();
        // A missing username is sent as an empty string.
        logined_username = settings.getString("logined_username", "");
        params.put("username", logined_username);
        params.put("var", "1");
        progressDialog.show();
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached. Returning early
                        // then avoids getString, which throws when the fragment has no host, and
                        // avoids showing a dialog without an activity.
                        if (getActivity() == null) return;
                        progressDialog.dismiss();
                        JSONObject user_preview = null;
                        try {
                            // A missing key in probid_users_preview throws JSONException, which
                            // shows the generic error toast instead of the form.
                            user_preview = response.getJSONObject("probid_users_preview");
                            SimpleFormDialog.build()
                                    .title(R.string.user_profile).msg(R.string.user_profile_info)
                                    .fields(
                                            Input.name("Name").hint("نام").text(user_preview.getString("first_name")),
                                            Input.name("Name").hint("نام خانوادگی").text(user_preview.getString("last_name")),
                                            Input.name("Email").hint("ایمیل").text(user_preview.getString("email")),
                                            Input.name("Name").hint("موقعیت").text(user_preview.getString("city")),
                                            Input.name("Name").hint("شماره تماس").text(user_preview.getString("phone")),
                                            Input.name("Name").hint("نام کاربری").text(user_preview.getString("username"))
                                    )
                                    .pos("تایید").neg("انصراف")
                                    .show(getActivity(), PROFILE_DIALOG);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toasty.error(getContext(), getString(R.string.error_unknown), CONST.TOTAL_TOAST_TIME).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                // Same detach guard as the success path; any network or server error ends in the
                // generic error toast.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toasty.error(getContext(), getString(R.string.error_unknown), CONST.TOTAL_TOAST_TIME).show();
            }
        });

        // Adding request to request queue
        VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void openOwnDialog() {
        // Uses the same login test as showUserDialog. Logged in shows the exit controls and opens
        // UserAuctionsActivity; otherwise it stores showalert=false, shows the alert and hides the
        // exit controls.
        if (settings.getAll().size() > 0) {
            if (!settings.getString("isLogin", "").equals("") && settings.getString("isLogin", "").equals("yes")) {
                logout_sep.setVisibility(View.VISIBLE);
                exit_btn.setVisibility(View.VISIBLE);
                Intent i_my_auction = new Intent(mContext, UserAuctionsActivity.class);
                startActivity(i_my_auction);
            } else {
                SharedPreferences settings = getContext().getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("showalert", false);
                editor.commit();
                CONST.showLoginRegisterAlert(getContext());
                logout_sep.setVisibility(View.GONE);
                exit_btn.setVisibility(View.GONE);
            }
        } else {
            SharedPreferences settings = getContext().getSharedPreferences(CONST.PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("showalert", false);
            editor.commit();
            CONST.showLoginRegisterAlert(getContext());
            logout_sep.setVisibility(View.GONE);
            exit_btn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 returning RESULT_OK.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            popupWindow.dismiss();//close popUp automatically
            getProfileInfo();
        }
    }

    private void getProfileInfo() {
    }

    @Override
    public boolean onResult(@NonNull String dialogTag, int which, @NonNull Bundle extras) {
        return false;
    }
}
