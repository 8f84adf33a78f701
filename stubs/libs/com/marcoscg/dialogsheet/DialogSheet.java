/*
 * Stand-in for the DialogSheet library (com.marcoscg.dialogsheet), which no registry serves here:
 * a bottom sheet (the design library's BottomSheetDialog) with a title, a message and a positive
 * and a negative button. Only the members this app calls.
 */
package com.marcoscg.dialogsheet;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogSheet {

    public interface OnPositiveClickListener {
        void onClick(View v);
    }

    public interface OnNegativeClickListener {
        void onClick(View v);
    }

    private final Context context;
    private final BottomSheetDialog dialog;
    private final LinearLayout root;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public DialogSheet(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(18);
        message = new TextView(context);
        message.setPadding(0, 16, 0, 16);
        positive = new Button(context);
        negative = new Button(context);
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(positive);
        buttons.addView(negative);
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public DialogSheet setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public DialogSheet setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public DialogSheet setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public DialogSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogSheet setPositiveButton(CharSequence text, final OnPositiveClickListener listener) {
        showButton(positive, text, listener == null ? null : listener::onClick);
        return this;
    }

    public DialogSheet setNegativeButton(CharSequence text, final OnNegativeClickListener listener) {
        showButton(negative, text, listener == null ? null : listener::onClick);
        return this;
    }

    /** Shows the button with its text; a tap closes the sheet, then runs the listener. */
    private void showButton(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /** A dark background turns the texts white so that they stay readable. */
    public DialogSheet setBackgroundColor(int color) {
        root.setBackgroundColor(color);
        boolean dark = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
        int text = dark ? Color.WHITE : Color.BLACK;
        title.setTextColor(text);
        message.setTextColor(text);
        return this;
    }

    public DialogSheet setButtonsColorRes(int colorRes) {
        int color = context.getResources().getColor(colorRes);
        positive.setTextColor(color);
        negative.setTextColor(color);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
