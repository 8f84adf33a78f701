/*
 * Collects the server endpoint URLs built from one root address, the shared-preferences file name,
 * log tag names, the toast duration used by ApiCallTools, and a helper that prompts the user to
 * log in or register. The prompt is gated by a flag stored in the PREF preferences file. The flag
 * is written before the dialog is built, so the prompt appears at most once until that preference
 * data is cleared.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.tmediaa.jahan_mashin.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CONST {

    /**
     * Every endpoint below is this root plus a path under webservice/, so pointing the app at
     * another server means changing only this value.
     */
    public static final String ROOT_ADDRESS = "http://auction-market.example/";
    public static final String INSERT_AUCTION_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_auctions_add.php";
    public static final String AUCTIONS_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_auctions.php";
    public static final String AUCTIONS_WEBSERVICE_NEW = ROOT_ADDRESS + "webservice/probid_auctions_new.php";
    public static final String SEARCH_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_auctions_search.php";
    public static final String AUCTIONS_WEBSERVICE_USER = ROOT_ADDRESS + "webservice/probid_auctions_user.php";
    /**
     * Resolves to the same script as AUCTIONS_WEBSERVICE_USER, so both names hit one endpoint.
     */
    public static final String USER_AUCTION = ROOT_ADDRESS + "webservice/probid_auctions_user.php";
    public static final String AUCTION_EDIT = ROOT_ADDRESS + "webservice/probid_auctions_edit.php";
    public static final String AUCTION_DELETE = ROOT_ADDRESS + "webservice/probid_auction_delete.php";
    public static final String AUCTION_DIRECTORY_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_categories.php";
    public static final String CATEGORY_NAME = ROOT_ADDRESS + "webservice/probid_categories_name.php";
    public static final String REGISTER_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_users_register.php";
    public static final String LOGIN_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_users.php";
    public static final String AUCTION_LOGIN_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_users_preview.php";
    public static final String WANTED_ADS_WEBSERVICE = ROOT_ADDRESS + "webservice/probid_wanted_ads.php";
    public static final String ALL_WANTED_ADS = ROOT_ADDRESS + "webservice/probid_wanted_ads_preview.php";
    /**
     * Used as the name of the SharedPreferences file that holds the showalert flag.
     */
    public static final String PREF = "user_islogin";
    public static final String APP_LOG = "APP_LOG";
    public static final String APP_DEBUG = "APP_DEBUG";

    /**
     * Passed as the duration argument of every error toast in ApiCallTools.
     */
    public static final int TOTAL_TOAST_TIME = 3000;


    /**
     * Shows the dialog only on the first call for this preference file. Because the flag is stored
     * before the dialog appears, dismissing it or leaving the screen still counts as shown.
     */
    public static void showLoginRegisterAlert(final Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();


        // A missing flag reads as false, so a fresh install takes this branch once.
        if (!pref.getBoolean("showalert", false)) {

            editor.putBoolean("showalert", true);
            // commit writes the flag to storage before continuing, instead of in the background as
            // apply would.
            editor.commit();

            // Declared final so the button callbacks below can dismiss this same dialog.
            final PrettyDialog dialog = new PrettyDialog(context);

            dialog
                    .setTitle("توجه")
                    .setMessage("جهت استفاده از امکانات کامل نرم افزار عضو شده و یا در صورت داشتن حساب کاربری وارد شوید.")
                    .setIcon(R.drawable.pdlg_icon_info)
                    .setIcon(R.drawable.pdlg_icon_info,
                            R.color.pdlg_color_green,
                            new PrettyDialogCallback() {   // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton("ورود",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_green,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Each action button opens its screen and then dismisses the
                                    // dialog. The context must be able to start activities, which
                                    // an Activity context can do without extra intent flags.
                                    Intent i = new Intent(context,LoginActivity.class);
                                    context.startActivity(i);
                                    dialog.dismiss();
                                }
                            })
                    .addButton("ثبت نام",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Same pattern as the login button, opening RegisterActivity
                                    // instead.
                                    Intent i = new Intent(context,RegisterActivity.class);
                                    context.startActivity(i);
                                    dialog.dismiss();
                                }
                            })
                    .addButton(
                            "بی خیال",
                            R.color.pdlg_color_black,
                            R.color.pdlg_color_gray,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // A dismiss-only button. The stored flag stays set, so the
                                    // prompt is not offered again.
                                    dialog.dismiss();
                                }
                            })
                    .setAnimationEnabled(true)
                    .show();

        }

    }


}
