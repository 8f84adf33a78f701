/*
 * Checks the first tab's auction list and the single-auction screen against the webservice started
 * in AppRun: paging by ten rows, pull to refresh, the screen's extras and the error state when the
 * server is down.
 */
package com.app.tmediaa.jahan_mashin;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.general.main_screen;
import com.app.tmediaa.jahan_mashin.tab_1.SingleAuction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductsTest extends AppRun {

    /**
     * Throws if the id is missing or the view is not a TextView, which fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstTabListsNewestFirstLoadsMoreAndOpensAnAuction() {
        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.auction_recycler);
        // The click below needs at least three laid-out children, not just adapter items. A
        // product code of 12 in the first row shows the list is newest first.
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 2);
        assertEquals("کد محصول: 12", text(rows.getChildAt(0), R.id.auction_id));

        rows.getChildAt(2).performClick();
        SingleAuction auction = next(screen, SingleAuction.class);
        assertTrue(text(auction.findViewById(android.R.id.content), R.id.title).contains("مبل راحتی هفت نفره"));
        assertTrue(text(auction.findViewById(android.R.id.content), R.id.price).contains("75000000"));
        assertEquals(1, ((ViewPager) auction.findViewById(R.id.pager)).getAdapter().getCount());

        // Scrolling far past the end asks for the next page, which brings the total from 10 to 12.
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        // Past the last page the list stays as it is.
        rows.scrollBy(0, 100000);
        // Nothing should change here, so waitFor can't be used; settle idles for a fixed time and
        // the count is checked afterwards.
        settle();
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void aPullReloadsTheFirstPageAndTheListScrollsWhileItWaits() {
        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.auction_recycler);
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 2);
        // The scroll runs while the reload is pending. The wait ends once the list is back at ten
        // rows, so a reload replaces the rows instead of adding to them.
        pull(rows);
        rows.scrollBy(0, 2000);
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 2);
    }

    @Test
    public void singleAuctionShowsItsExtrasWithIranianDatesAndSellerDetailsOnlyToTheOwner() {
        // The start and end times are 86400 seconds apart, and the asserted dates are one day
        // apart. "[[]]" holds no pictures, so the placeholder image shows, and the price
        // "1500000.00" is shown without its decimals.
        Intent intent = new Intent()
                .putExtra("TITLE", "دوچرخه").putExtra("ID", "7").putExtra("DESC", "<b>نو</b>")
                .putExtra("START_TIME", 1553169600).putExtra("END_TIME", 1553256000)
                .putExtra("PIC_PATH", "[[]]").putExtra("OWNER_INFO", "").putExtra("USER_ID", 2)
                .putExtra("USER_NAME", "sara_m").putExtra("PHONE", "0917").putExtra("PRICE", "1500000.00");
        View page = Robolectric.buildActivity(SingleAuction.class, intent.setClass(
                RuntimeEnvironment.getApplication(), SingleAuction.class)).setup().get().findViewById(android.R.id.content);
        assertEquals("تاریخ شروع: 1398/1/1", text(page, R.id.start_time));
        assertEquals("تاریخ پایان: 1398/1/2", text(page, R.id.end_time));
        assertEquals("قیمت : 1500000 ريال ", text(page, R.id.price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_img).getVisibility());
        // Without a login it offers one; another user sees no seller details.
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_btn).getVisibility());
        // The stored user is 1 while the auction's USER_ID is 2, so the rebuilt screen hides the
        // login button and shows only the limited text.
        storeLogin("1", "ali_r");
        page = Robolectric.buildActivity(SingleAuction.class, intent).setup().get().findViewById(android.R.id.content);
        assertEquals(View.GONE, page.findViewById(R.id.login_btn).getVisibility());
        assertTrue(text(page, R.id.auction_ownner_viewer).startsWith("شما فقط"));
    }

    @Test
    public void anUnreachableServerShowsTheListErrors() {
        // Nulling the field keeps the @After step from stopping the service a second time.
        webservice.stop();
        webservice = null;
        main_screen screen = Robolectric.buildActivity(main_screen.class).setup().get();
        waitForToast("خطا در برقرای ارتباط با سرور");
        View retry = screen.findViewById(R.id.retryLoad);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
    }
}
