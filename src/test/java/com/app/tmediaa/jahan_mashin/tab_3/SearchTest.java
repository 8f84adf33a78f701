/*
 * Exercises the search tab, page index 2 of main_screen's ViewPager, and the two search dialog
 * activities under Robolectric. openSearchTab has to run first in a test: it builds the screen and
 * sets the screen and rows fields that searchTitle, searchCode and the assertions read. searchCode
 * opens the code dialog, takes the last AlertDialog still showing, types into its first EditText
 * and presses the positive button. Results are read from the RecyclerView adapter's item count,
 * and refusals from toasts and the error view.
 */
package com.app.tmediaa.jahan_mashin.tab_3;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.tmediaa.jahan_mashin.AppRun;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.main_screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppRun {

    /**
     * Both fields stay null until openSearchTab sets them.
     */
    private main_screen screen;
    private RecyclerView rows;

    private void openSearchTab() {
        screen = Robolectric.buildActivity(main_screen.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // The search page's views are found through the activity, so this waits until the button
        // is in the hierarchy before rows is looked up.
        waitFor(() -> screen.findViewById(R.id.search_btn) != null);
        // The RecyclerView is fetched once, but its adapter is read afresh at each check, so a
        // search may replace the adapter but not the view.
        rows = screen.findViewById(R.id.orders_recyclerview);
    }

    private void searchTitle(String title) {
        ((EditText) screen.findViewById(R.id.title_search)).setText(title);
        screen.findViewById(R.id.search_btn).performClick();
    }

    private void searchCode(String code) {
        screen.findViewById(R.id.code_search_btn).performClick();
        // The loop keeps the last AlertDialog that is still showing; with none, dialog stays null
        // and the next line throws NullPointerException.
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog && shown.isShowing())
                dialog = (AlertDialog) shown;
        edit(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search: a view that is an EditText is returned, otherwise children are tried in
     * order until one yields a match; a leaf that is not an EditText gives null.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        EditText found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = edit(((ViewGroup) view).getChildAt(i));
        return found;
    }

    @Test
    public void findsByPartOfATitleAndByCodeAndSaysWhenNothingMatches() {
        openSearchTab();
        searchTitle("لپ تاپ");
        // The title text is expected to match exactly two auctions.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        searchCode("5");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        searchTitle("هواپیما");
        // A title that matches nothing must show the not-found message in error_view.
        waitFor(() -> withText(screen.findViewById(R.id.error_view), "آگهی پیدا نشد.") != null);
    }

    @Test
    public void anEmptyTitleOrCodeIsRefused() {
        openSearchTab();
        searchTitle("");
        waitForToast("لطفا عنوان آگهی را وارد کنید.");
        searchCode("");
        waitForToast("لطفا کد آگهی را وارد کنید");
        // The count stays 0, so neither refused search filled the list; this also requires the
        // list to have an adapter before any search.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void searchDialogsReturnWhatWasTypedAndRefuseEmptyInput() {
        SearchCityDialog city = Robolectric.buildActivity(SearchCityDialog.class).setup().get();
        city.findViewById(R.id.search_bycity_btn).performClick();
        // With the city field empty, the dialog activity stays open instead of finishing with a
        // result.
        assertFalse(city.isFinishing());
        // Only the presence of a toast is checked here, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ((EditText) city.findViewById(R.id.city_input)).setText("شیراز");
        city.findViewById(R.id.search_bycity_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertEquals("شیراز", shadowOf(city).getResultIntent().getStringExtra("cityName"));

        SearchCodeDialog code = Robolectric.buildActivity(SearchCodeDialog.class).setup().get();
        code.findViewById(R.id.search_bycode_btn).performClick();
        // An empty code likewise keeps the dialog open; no toast is checked for it.
        assertFalse(code.isFinishing());
        ((EditText) code.findViewById(R.id.code_input)).setText("12");
        code.findViewById(R.id.search_bycode_btn).performClick();
        // Only the returned code extra is checked here, not the result code.
        assertEquals("12", shadowOf(code).getResultIntent().getStringExtra("code"));
    }
}
