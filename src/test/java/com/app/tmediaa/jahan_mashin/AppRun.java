package com.app.tmediaa.jahan_mashin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AuctionWebservice;
import standin.StoreUpdateService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would join it, against the stand-in webservice on port 80 (reached
 * through stubs/hosts) and the stand-in store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected AuctionWebservice webservice;

    @Before
    public void startHosts() throws Exception {
        webservice = new AuctionWebservice().start(80);
        new StoreUpdateService("com.app.tmediaa.jahan_mashin", 1).register(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHosts() {
        if (webservice != null)
            webservice.stop();
    }

    /** Runs the main looper until done holds; the network answers on other threads meanwhile. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for a second, for answers that should change nothing. */
    protected static void settle() {
        for (int i = 0; i < 35; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /** The first shown view in the tree whose text contains text, or null. */
    protected static View withText(View root, String text) {
        if (!root.isShown())
            return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static View inDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null)
                return withText(dialog.getWindow().getDecorView(), text);
        return null;
    }

    /** A pull down from the top of a list, as a user asks it to refresh. */
    protected static void pull(View list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    protected static void storeLogin(String userId, String username) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_islogin", 0).edit()
                .putString("isLogin", "yes").putString("user_id", userId)
                .putString("logined_username", username).putBoolean("showalert", true).commit();
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + ", got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
