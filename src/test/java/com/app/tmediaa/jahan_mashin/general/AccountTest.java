/*
 * Exercises registration, login, the profile tab and wanted ads against the webservice in AppRun.
 * It reads the login back from the "user_islogin" preferences, which the app writes and
 * AppRun.storeLogin fills. The register and login helpers fill their forms and click without
 * waiting, so each test chooses what to wait for: the screen finishing, a toast or a preference
 * value.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.AppRun;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.tab_4.UserAuctionsActivity;
import com.app.tmediaa.jahan_mashin.wanted_ads.AddWantedAds;
import com.app.tmediaa.jahan_mashin.wanted_ads.AllWantedAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppRun {

    /**
     * Mode 0 is MODE_PRIVATE; this is the same file AppRun.storeLogin writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_islogin", 0);
    }

    /**
     * Sets the text directly with no key events, and text-change listeners on the field still see
     * the change.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Name, surname, city and phone are fixed; only the username and password vary between calls.
     */
    private RegisterActivity register(String username, String password) {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen.getWindow().getDecorView(), R.id.fname_input, "مریم");
        type(screen.getWindow().getDecorView(), R.id.lname_input, "احمدی");
        type(screen.getWindow().getDecorView(), R.id.city_input, "تبریز");
        type(screen.getWindow().getDecorView(), R.id.tel_input, "09141234567");
        type(screen.getWindow().getDecorView(), R.id.username_input, username);
        type(screen.getWindow().getDecorView(), R.id.password_input, password);
        screen.findViewById(R.id.register_btn).performClick();
        return screen;
    }

    private LoginActivity login(String username, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen.getWindow().getDecorView(), R.id.username_input, username);
        type(screen.getWindow().getDecorView(), R.id.password_input, password);
        screen.findViewById(R.id.login_btn).performClick();
        return screen;
    }

    @Test
    public void registerMakesANewAccountAndRefusesTakenUsernamesAndShortPasswords() {
        RegisterActivity made = register("maryam_a", "maryam123");
        // Success finishes the screen and shows a toast. The new account can then log in, which
        // the login screen finishing confirms.
        waitFor(made::isFinishing);
        waitForToast("ثبت نام با موفقیت انجام شد.");
        waitFor(login("maryam_a", "maryam123")::isFinishing);

        // The first username already exists on the server, and a three-character password is
        // refused. Each waitForToast checks only the latest toast, so the two messages are awaited
        // in order.
        register("ali_r", "secret123");
        waitForToast("این نام کاربری قبلا ثبت شده است.");
        register("newname", "123");
        waitForToast("طول رمز عبور مجاز نیست.");
    }

    @Test
    public void registerRefusesAnEmptyField() {
        RegisterActivity screen = register("", "secret123");
        waitForToast("لطفا نام کاربری را وارد کنید.");
        // The screen stays open after the refused form.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginStoresTheLoginThatTheProfileTabReadsAndAWrongPasswordIsRefused() {
        LoginActivity wrong = login("ali_r", "wrong-pass");
        waitForToast("نام کاربری یا رمز عبور اشتباه است.");
        assertFalse(wrong.isFinishing());
        // A refused login leaves isLogin at the empty default.
        assertEquals("", prefs().getString("isLogin", ""));

        waitFor(login("ali_r", "ali12345")::isFinishing);
        assertEquals("yes", prefs().getString("isLogin", ""));
        assertEquals("1", prefs().getString("user_id", ""));
        assertEquals("ali_r", prefs().getString("logined_username", ""));

        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        // Index 3 is the profile tab, switched without animation above. The wait checks for null
        // because the page's views may not be inflated yet.
        waitFor(() -> screen.findViewById(R.id.exit_btn) != null && screen.findViewById(R.id.exit_btn).isShown());
    }

    @Test
    public void profileShowsTheUsersDetailsOwnAuctionsWantedAdsAndPagesAndExitLogsOut() {
        storeLogin("1", "ali_r");
        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        waitFor(() -> screen.findViewById(R.id.exit_btn) != null && screen.findViewById(R.id.exit_btn).isShown());

        // The profile button loads the account details into a dialog, which is found by its text
        // once the answer arrives.
        screen.findViewById(R.id.profile_btn).performClick();
        waitFor(() -> inDialog("اطلاعات حساب کاربری شما") != null);
        assertNotNull(inDialog("رضایی"));

        screen.findViewById(R.id.my_auctions).performClick();
        UserAuctionsActivity mine = next(screen, UserAuctionsActivity.class);
        RecyclerView rows = mine.findViewById(R.id.orders_recyclerview);
        // User 1 has five auctions of their own, and the first one awaits approval.
        waitFor(() -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() > 0);
        assertEquals("در انتظار تایید", ((TextView) rows.getChildAt(0).findViewById(R.id.auction_status)).getText());
        // A load-more past the last page adds no row twice.
        rows.scrollBy(0, 100000);
        settle();
        assertEquals(5, rows.getAdapter().getItemCount());
        // A pull reloads the list, which scrolls while it waits.
        rows.scrollBy(0, -100000);
        // The scroll above returns to the top first, since the pull gesture drags down from the
        // list's top.
        pull(rows);
        rows.scrollBy(0, 2000);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);

        screen.findViewById(R.id.wanted_ads).performClick();
        AllWantedAds ads = next(screen, AllWantedAds.class);
        ListView list = ads.findViewById(R.id.wanted_list);
        // The adapter is set only when the answer arrives, hence the null check. The single ad's
        // row ends with its username, as AllWantedAds builds it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().contains("sara_m"));

        // Each next call consumes the latest started intent, so every click must be followed by
        // its own check before the next click.
        screen.findViewById(R.id.support).performClick();
        assertNotNull(withText(next(screen, Support.class).getWindow().getDecorView(), "پشتیبانی"));
        screen.findViewById(R.id.about_us).performClick();
        assertNotNull(withText(next(screen, AboutUs.class).getWindow().getDecorView(), "درباره ما"));

        // Logging out clears isLogin, hides the profile page and brings the registration dialog
        // back.
        screen.findViewById(R.id.exit_btn).performClick();
        assertEquals("", prefs().getString("isLogin", ""));
        assertFalse(screen.findViewById(R.id.exit_btn).isShown());
        assertNotNull(inDialog("ثبت نام"));
    }

    @Test
    public void aProfileAnswerAfterTheScreenIsRecreatedIsLeftUnshown() {
        storeLogin("1", "ali_r");
        ActivityController<main_screen> controller = Robolectric.buildActivity(main_screen.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(3, false);
        waitFor(() -> controller.get().findViewById(R.id.exit_btn).isShown());
        controller.get().findViewById(R.id.profile_btn).performClick();
        // The profile request is still pending when the activity is recreated. After a second of
        // idling, its answer must not show the dialog on the new screen.
        controller.recreate();
        settle();
        assertNull(inDialog("اطلاعات حساب کاربری شما"));
    }

    @Test
    public void aNewWantedAdReachesTheServerAndTheList() {
        // User 2's ad joins the one already on the server. The list shows the new ad first because
        // AllWantedAds keeps the server's order.
        storeLogin("2", "sara_m");
        AddWantedAds form = Robolectric.buildActivity(AddWantedAds.class).setup().get();
        type(form.getWindow().getDecorView(), R.id.wanted_title, "خرید لپ تاپ");
        type(form.getWindow().getDecorView(), R.id.wanted_desc, "رم ۱۶");
        type(form.getWindow().getDecorView(), R.id.wanted_phone, "09177654321");
        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);

        ListView list = Robolectric.buildActivity(AllWantedAds.class).setup().get().findViewById(R.id.wanted_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("خرید لپ تاپ"));
    }
}
