/*
 * Drives the main screen through AppRun's helpers: its four tabs, the dialog shown at launch, the
 * menu items that need a stored login, and the update sheet that depends on what the store
 * reports. Each test builds fresh activities and finds dialogs by their visible text.
 */
package com.app.tmediaa.jahan_mashin;

import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;

import com.app.tmediaa.jahan_mashin.general.InsertAuction;
import com.app.tmediaa.jahan_mashin.general.main_screen;
import com.app.tmediaa.jahan_mashin.wanted_ads.AddWantedAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.StoreUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppRun {

    private main_screen start() {
        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        // A condition that is true at once still idles the main looper for 10 ms, which lets work
        // posted during setup, such as dialogs, run.
        waitFor(() -> true);
        return screen;
    }

    @Test
    public void startsWithFourTabsAndPromptsForLoginOnlyOnFirstLaunch() {
        main_screen screen = start();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("آگهی ها", tabs.getTabAt(0).getText().toString());
        assertEquals("پروفایل", tabs.getTabAt(3).getText().toString());
        assertNotNull(inDialog("ثبت نام"));

        // Clearing the recorded dialogs means the check below sees only what the second launch
        // showed, and that launch must show no dialog with this text.
        ShadowDialog.reset();
        start();
        assertNull(inDialog("ثبت نام"));
    }

    @Test
    public void menuNeedsLoginThenOpensTheNewAuctionAndWantedAdForms() {
        main_screen screen = start();
        ShadowDialog.reset();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add_products));
        assertNotNull(inDialog("ورود"));
        // Without a login the menu item opens the login dialog and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        storeLogin("1", "ali_r");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add_products));
        next(screen, InsertAuction.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add_wanted_ads));
        next(screen, AddWantedAds.class);
    }

    @Test
    public void aHigherVersionInTheStoreShowsTheUpdateSheetAndAnEqualOneNothing() {
        start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        // The @Before registration uses 1. Registering 2 instead makes the next start open a
        // BottomSheetDialog, while the first start above opened none.
        new StoreUpdateService("com.app.tmediaa.jahan_mashin", 2).register(RuntimeEnvironment.getApplication());
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertNotNull(inDialog("بروزرسانی"));
    }
}
