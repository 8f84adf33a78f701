/*
 * Activity, shown as a dialog, that asks for a search code and returns it. A non-empty entry is
 * sent back under "code" with RESULT_OK and the activity finishes. Empty input shows an error
 * toast and keeps it open. Touching outside does not close it, and fonts come from Calligraphy.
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

public class SearchCodeDialog extends AppCompatActivity {
    EditText code_input;
    Button send_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_category_dialog);
       // The user can leave only by submitting or by going back.
       setFinishOnTouchOutside(false);

        this.code_input=(EditText)findViewById(R.id.code_input);
        this.send_result=(Button)findViewById(R.id.search_bycode_btn);

        this.send_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an entirely empty field is rejected, and the text is returned as typed,
                // with no trimming.
                if(!code_input.getText().toString().equals("")){
                    Intent output=new Intent();
                    output.putExtra("code",code_input.getText().toString());
                    setResult(RESULT_OK,output);
                    finish();
                }else {
                    Toasty.error(getBaseContext(),getResources().getString(R.string.search_code_empty_error),CONST.TOTAL_TOAST_TIME).show();
                }
            }
        });
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(getString(R.string.fontpath)).setFontAttrId(R.attr.fontPath).build());

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply the configured font here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
