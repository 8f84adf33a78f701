/*
 * Drives the auction forms end to end: opening an auction of one's own from My auctions, deleting
 * it, editing its fields and pictures, picking a category through CategorySelector, and adding a
 * new auction with a gallery image. Each result is then read back from the server through
 * webservice.auction or webservice.auctions.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.AppRun;
import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.tab_1.SingleAuction;
import com.app.tmediaa.jahan_mashin.tab_2.CategoryItem;
import com.app.tmediaa.jahan_mashin.tab_4.EditAuctionActivity;
import com.app.tmediaa.jahan_mashin.tab_4.UserAuctionsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics, so that the picked image is really decoded, cropped and written. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionFormTest extends AppRun {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** My auctions, newest first: user 1's auction 13 awaits approval, and 1 is the oldest. */
    private SingleAuction openOwnAuction(int row) {
        // Logs in as user 1, then waits for all five rows before scrolling.
        storeLogin("1", "ali_r");
        UserAuctionsActivity mine = Robolectric.buildActivity(UserAuctionsActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.orders_recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        // RecyclerView lays out rows lazily, so the row is scrolled into place and its view holder
        // awaited before it can be clicked.
        rows.scrollToPosition(row);
        waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(mine, SingleAuction.class);
    }

    /** Walks CategorySelector from the form to the pickups leaf (6) and hands its result back. */
    private void pickPickups(EditAuctionActivity form) {
        form.findViewById(R.id.category_btn).performClick();
        // peek leaves the started intent in place for next to consume. asked keeps the request so
        // that receiveResult can match its request code.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        CategorySelector selector = next(form, CategorySelector.class);
        // Waits until the first list holds the three CategoryItem entries of the loaded tree.
        waitFor(() -> selector.listview1.getAdapter().getCount() == 3
                && selector.listview1.getAdapter().getItem(0) instanceof CategoryItem);
        // Positions 0, 0 and 1 through the three levels reach the leaf. Choosing the leaf finishes
        // the selector with a result intent, which is handed back to the form by hand through
        // receiveResult.
        selector.listview1.performItemClick(null, 0, 0);
        selector.listview2.performItemClick(null, 0, 0);
        selector.listview3.performItemClick(null, 1, 1);
        assertTrue(selector.isFinishing());
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The button then shows the chosen category's name.
        assertEquals("وانت", text(form, R.id.category_btn));
    }

    @Test
    public void ownAuctionShowsSellerDetailsAndDeleteRemovesItOnTheServer() {
        SingleAuction auction = openOwnAuction(0);
        // As the owner, the user sees the edit box and the full seller details.
        assertTrue(auction.findViewById(R.id.edit_box_con).isShown());
        assertTrue(text(auction, R.id.auction_ownner_viewer).startsWith("اطلاعات شخصی فروشنده: "));

        auction.findViewById(R.id.delete_auction).performClick();
        // The delete asks for confirmation, and after it the server no longer holds auction 13.
        inDialog("تایید").performClick();
        waitFor(auction::isFinishing);
        assertNull(webservice.auction("13"));
    }

    @Test
    public void editOpensFilledAndSendsTheChangedTitlePriceCategoryAndDuration() {
        SingleAuction auction = openOwnAuction(0);
        auction.findViewById(R.id.edit_auction).performClick();
        EditAuctionActivity form = next(auction, EditAuctionActivity.class);
        assertEquals("دوچرخه کوهستان", text(form, R.id.auction_title));
        // The price reads back grouped by commas, and the duration spinner starts at position 2.
        assertEquals("14,000,000", text(form, R.id.auction_price));
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinner)).getSelectedItemPosition());

        type(form, R.id.auction_title, "");
        form.findViewById(R.id.save).performClick();
        // An empty title is refused with a toast.
        waitForToast("لطفا عنوان حراجی را وارد نمایید.");

        type(form, R.id.auction_title, "دوچرخه شهری");
        type(form, R.id.auction_price, "12500000");
        // Typing 12500000 reads back as 12,500,000, while the server later stores 12500000 without
        // commas.
        assertEquals("12,500,000", text(form, R.id.auction_price));
        pickPickups(form);
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(3);
        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);

        // Spinner position 3 is saved as duration "13", and the picked leaf is saved as category
        // "6".
        JsonObject saved = webservice.auction("13");
        assertEquals("دوچرخه شهری", saved.get("name").getAsString());
        assertEquals("12500000", saved.get("price").getAsString());
        assertEquals("6", saved.get("category_id").getAsString());
        assertEquals("13", saved.get("duration").getAsString());
    }

    @Test
    public void editKeepsThePicturesLeftAfterOneIsDeleted() {
        // Row 4 is the oldest auction, number 1, which has two pictures. Both images are awaited,
        // so the delete acts on loaded pictures.
        SingleAuction auction = openOwnAuction(4);
        auction.findViewById(R.id.edit_auction).performClick();
        EditAuctionActivity form = next(auction, EditAuctionActivity.class);
        LinearLayout pictures = form.findViewById(R.id.layoutListItemSelect);
        assertEquals(2, pictures.getChildCount());
        waitFor(() -> ((ImageView) pictures.getChildAt(0).findViewById(R.id.imageItem)).getDrawable() != null
                && ((ImageView) pictures.getChildAt(1).findViewById(R.id.imageItem)).getDrawable() != null);

        pictures.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);
        // Only the remaining picture is sent.
        assertEquals(1, webservice.auction("1").getAsJsonArray("images").size());
    }

    @Test
    public void theCategorySelectorShowsItsCachedTreeWhenTheServerIsDown() {
        CategorySelector first = Robolectric.buildActivity(CategorySelector.class).setup().get();
        // The first selector loads the tree from the server. The second, with the server gone,
        // must still build its lists, and positions 0 then 1 return category 3.
        waitFor(() -> first.listview1.getAdapter().getItem(0) instanceof CategoryItem);
        webservice.stop();
        webservice = null;
        CategorySelector selector = Robolectric.buildActivity(CategorySelector.class).setup().get();
        // settle is used instead of waitFor, since no answer is expected.
        settle();
        selector.listview1.performItemClick(null, 0, 0);
        selector.listview2.performItemClick(null, 1, 1);
        assertEquals("3", shadowOf(selector).getResultIntent().getStringExtra("category_id"));
    }

    @Test
    public void aNewAuctionWithAnImageReachesTheServerAndAwaitsApprovalInMyAuctions() {
        storeLogin("2", "sara_m");
        EditAuctionActivity form = Robolectric.buildActivity(InsertAuction.class).setup().get();
        type(form, R.id.auction_title, "وانت پیکان");
        type(form, R.id.auction_price, "90000000");
        type(form, R.id.auction_tel, "09177654321");
        type(form, R.id.auction_ownner, "سارا محمدی، شیراز");
        type(form, R.id.auction_desc, "سالم");
        pickPickups(form);

        // The gallery is chosen from the dialog, and getNextStartedActivityForResult takes the
        // picker intent. receiveResult then returns a file Uri for a PNG, which the native
        // graphics mode really decodes.
        form.findViewById(R.id.loadGallery).performClick();
        inDialog("گالری").performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri image = Uri.fromFile(new File("stubs/seed/images/car_red.png").getAbsoluteFile());
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        // One picture row appears after the image is added.
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.layoutListItemSelect)).getChildCount());

        form.findViewById(R.id.save).performClick();
        waitFor(form::isFinishing);
        // The newest auction comes first on the server, unapproved and with its one image.
        JsonObject added = webservice.auctions().get(0);
        assertEquals("وانت پیکان", added.get("name").getAsString());
        assertEquals("NOT_APPROVED_YET", added.get("approved").getAsString());
        assertEquals(1, added.getAsJsonArray("images").size());

        RecyclerView rows = Robolectric.buildActivity(UserAuctionsActivity.class).setup().get()
                .findViewById(R.id.orders_recyclerview);
        waitFor(() -> rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals("وانت پیکان", ((TextView) first.findViewById(R.id.auction_title)).getText().toString());
        assertEquals("در انتظار تایید", ((TextView) first.findViewById(R.id.auction_status)).getText().toString());
        // The new row is first and awaits approval, and the list holds no more than five rows.
        assertFalse(rows.getAdapter().getItemCount() > 5);
    }
}
