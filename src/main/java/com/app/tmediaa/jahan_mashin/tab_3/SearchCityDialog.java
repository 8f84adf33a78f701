/*
 * Activity, shown as a dialog, that asks for a city name and returns it to its caller. A non-empty
 * entry is sent back under "cityName" with RESULT_OK and the activity finishes. Empty input shows
 * an error toast and keeps it open. Fonts come from Calligraphy, set up in onCreate and
 * attachBaseContext.
 */
package com.app.tmediaa.jahan_mashin.tab_3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.tmediaa.jahan_mashin.R;
import com.app.tmediaa.jahan_mashin.general.CONST;

import es.dmoral.toasty.Toasty;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchCityDialog extends AppCompatActivity {

    EditText cityInput;
    Button send_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_city_dialog);
        this.cityInput=(EditText)findViewById(R.id.city_input);
        this.send_result=(Button)findViewById(R.id.search_bycity_btn);

        this.send_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an entirely empty field is rejected, so input made only of spaces is still
                // returned.
                if(!cityInput.getText().toString().equals("")){
                    Intent output=new Intent();
                    output.putExtra("cityName",cityInput.getText().toString());
                    setResult(RESULT_OK,output);
                    finish();
                }else {
                    Toasty.error(getBaseContext(),getResources().getString(R.string.search_city_empty_error),CONST.TOTAL_TOAST_TIME).show();
                }
            }
        });

        // Sets the app-wide default font from the fontpath string resource.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(getString(R.string.fontpath)).setFontAttrId(R.attr.fontPath).build());

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context lets Calligraphy apply its font to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
