/*
 * Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview), which no registry serves
 * here: a RecyclerView that asks its LoadingListener for the next page when scrolled to its last
 * row (until setNoMore(true)) and for a refresh when pulled down at the top. Only the members this
 * app calls; the progress styles are accepted and not drawn.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far, in pixels, a pull at the top must go to refresh. */
    private static final int PULL_DISTANCE = 150;

    private LoadingListener mLoadingListener;
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    private float mDownY = -1;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void refresh() {
        if (mLoadingListener != null) {
            isNoMore = false;
            isLoadingData = true;
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        isLoadingData = false;
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1) && mLoadingListener != null && !isLoadingData && !isNoMore) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }

    /** Sees the whole gesture, also when it starts on a row that takes the touch. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = canScrollVertically(-1) ? -1 : e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && e.getY() - mDownY > PULL_DISTANCE && !isLoadingData)
                    refresh();
                mDownY = -1;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /** Draws the given drawable under each row. */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final Drawable mDivider;

        public DividerItemDecoration(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        }
    }
}
