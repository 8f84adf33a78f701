/*
 * Drives the categories tab of main_screen under Robolectric: it finds the All_CategoryFragment
 * among the screen's fragments, taps rows of its three list views in turn, and checks what each
 * level lists and which activity a leaf starts. item, tap and tab wrap the adapter lookup, the
 * item click and the fragment lookup, and every read waits first until listview1 holds a
 * CategoryListAdapter.
 */
package com.app.tmediaa.jahan_mashin.tab_2;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.app.tmediaa.jahan_mashin.AppRun;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.ShowAuctions;
import com.app.tmediaa.jahan_mashin.general.main_screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends AppRun {

    /**
     * Casts the adapter's entry to CategoryItem, so a list holding any other type fails here with
     * ClassCastException.
     */
    private static CategoryItem item(ListView list, int position) {
        return (CategoryItem) list.getAdapter().getItem(position);
    }

    private static void tap(ListView list, int position) {
        // The listener gets null as the clicked view and the position as the id, so a click
        // handler that dereferenced its view would fail here.
        list.performItemClick(null, position, position);
    }

    /**
     * Returns the first attached All_CategoryFragment, or null when none is attached, in which
     * case the caller's first field access throws NullPointerException.
     */
    private static All_CategoryFragment tab(main_screen screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof All_CategoryFragment)
                return (All_CategoryFragment) f;
        return null;
    }

    @Test
    public void walksTheTreeLevelByLevelAndALeafOpensItsAuctions() {
        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        All_CategoryFragment categories = tab(screen);
        // Only once the CategoryListAdapter is in place can the count and names below be read.
        waitFor(() -> categories.listview1.getAdapter() instanceof CategoryListAdapter);
        assertEquals(3, categories.listview1.getAdapter().getCount());
        assertEquals("وسایل نقلیه", item(categories.listview1, 0).name);

        // Level 1 to 2: vehicles hold cars (with children) and motorcycles (a leaf).
        tap(categories.listview1, 0);
        assertEquals("خودرو", item(categories.listview2, 0).name);
        assertEquals("", item(categories.listview2, 1).sub_list);

        // Level 2 to 3: cars hold sedans and pickups; a level-3 leaf opens its auctions.
        tap(categories.listview2, 0);
        assertEquals("وانت", item(categories.listview3, 1).name);
        tap(categories.listview3, 1);
        ShowAuctions pickups = next(screen, ShowAuctions.class);
        RecyclerView rows = pickups.findViewById(R.id.orders_recyclerview);
        // Exactly one auction is expected under the tapped level-3 leaf.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        // A leaf at level 2 opens its auctions too.
        tap(categories.listview1, 0);
        tap(categories.listview2, 1);
        // The level-2 leaf goes straight to an activity, whose category_id extra is checked
        // without opening it.
        assertEquals("3", shadowOf(screen).getNextStartedActivity().getStringExtra("category_id"));
    }

    @Test
    public void theTabOpensAfterTheScreenIsRecreatedOnTheProfileTab() {
        ActivityController<main_screen> controller = Robolectric.buildActivity(main_screen.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(3, false);
        // After recreate, controller.get() returns the new activity, so the lines below work on it
        // and not on the instance built by setup.
        controller.recreate();
        ((ViewPager) controller.get().findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // tab is called inside the condition, so each check looks up the fragment attached to the
        // recreated screen.
        waitFor(() -> tab(controller.get()).listview1.getAdapter() instanceof CategoryListAdapter);
    }
}
