/*
 * A text field that, after each edit, strips the commas from its text and puts them back through
 * Utils.insertNumberComma, so typing 12500000 reads back as 12,500,000.
 */
package th.in.lordgift.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An EditText for whole numbers that groups its digits in threes with commas as they are typed.
 */
public class EditTextIntegerComma extends AppCompatEditText {

    public EditTextIntegerComma(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String grouped = Utils.insertNumberComma(s.toString().replaceAll(",", ""));
                // Only a changed string is written back. The listener is removed around setText
                // because setText fires afterTextChanged again and would recurse. The cursor
                // always moves to the end, even after an edit in the middle.
                if (!grouped.equals(s.toString())) {
                    removeTextChangedListener(this);
                    setText(grouped);
                    setSelection(grouped.length());
                    addTextChangedListener(this);
                }
            }
        });
    }
}
