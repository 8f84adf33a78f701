/*
 * Shows a titled page of text taken from string resources, with a back arrow in the toolbar, a
 * right-to-left layout and the app's font. onCreate builds the toolbar title from title_res and
 * fills the text view from text_res. A subclass that sets those two fields in its constructor,
 * which runs before onCreate, therefore gets the same page with other text. Pressing the back
 * arrow finishes the activity.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.tmediaa.jahan_mashin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A plain text page with a back arrow; Support shows its own title and text the same way.
 */
public class AboutUs extends AppCompatActivity {

    /**
     * Resource ids that onCreate reads; subclasses replace them in their constructors.
     */
    protected int title_res = R.string.about_us;
    protected int text_res = R.string.about_us_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(title_res));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorHint));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The null check skips the arrow setup when the toolbar could not become the action
            // bar.
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.home_back_icon));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ((TextView) findViewById(R.id.text)).setText(text_res);

        // Sets Calligraphy's default font; attachBaseContext wraps the context so that inflated
        // views pick it up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontpath))
                .setFontAttrId(R.attr.fontPath)
                .build());
        forceRTLIfSupported();
    }

    /**
     * Views have a layout direction only from API 17, so older versions keep the window's default
     * direction.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the toolbar's up arrow reports; finishing returns to the
        // screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
