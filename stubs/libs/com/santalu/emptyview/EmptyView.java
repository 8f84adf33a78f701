/*
 * Stand-in for the EmptyView library (com.santalu.emptyview), which no registry serves here: a
 * layout around a list that shows either its content or one line of state (loading, empty).
 * Only the members this app calls.
 */
package com.santalu.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EmptyView extends FrameLayout {

    private static final String LOADING = "در حال بارگذاری…";
    private static final String EMPTY = "موردی یافت نشد.";

    private final TextView stateText;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        showState(LOADING);
    }

    public void showLoading(String text) {
        showState(text);
    }

    public void showEmpty() {
        showState(EMPTY);
    }

    public void showEmpty(String text) {
        showState(text);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateText ? GONE : VISIBLE);
        }
    }

    private void showState(String text) {
        stateText.setText(text);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateText ? VISIBLE : GONE);
        }
    }
}
