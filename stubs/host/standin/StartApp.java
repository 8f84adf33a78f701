/*
 * The start: does the part of Android's launcher, with Robolectric as the host. It brings the
 * stand-in webservice up on port 80 and the stand-in store, builds main_screen (create, start,
 * resume, visible), lets the main looper run and prints what the screen shows: the tab titles, the
 * dialog that is up and the rows of the first tab. Run by the README's start command.
 */
package standin;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.main_screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AuctionWebservice webservice = new AuctionWebservice().start(80);
        try {
            new StoreUpdateService("com.app.tmediaa.jahan_mashin", 1).register(RuntimeEnvironment.getApplication());
            main_screen screen = Robolectric.buildActivity(main_screen.class).create().start().resume().visible().get();
            RecyclerView rows = screen.findViewById(R.id.auction_recycler);
            for (int i = 0; i < 250 && rows.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            TabLayout tabs = screen.findViewById(R.id.tabLayout);
            System.out.println("== main_screen ==");
            for (int i = 0; i < tabs.getTabCount(); i++)
                System.out.println("tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
                System.out.println("dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
            System.out.println("first tab: " + rows.getAdapter().getItemCount() + " rows loaded, " + rows.getChildCount() + " on screen:");
            for (int i = 0; i < rows.getChildCount(); i++)
                System.out.println("  " + String.join(" | ", texts(rows.getChildAt(i))));
        } finally {
            webservice.stop();
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
