/*
 * Serves views built by the caller as pager pages. instantiateItem adds the view at that position
 * to the container and returns it as the key. destroyItem removes it again. The same view objects
 * come back each time, because they are reused from the Vector and not recreated.
 */
package com.app.tmediaa.jahan_mashin.tab_2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

/**
 * The category levels' pager: one page a given view.
 */
public class CategoryPagerAdapter extends PagerAdapter {

    private Context mContext;
    private Vector<View> pages;

    public CategoryPagerAdapter(Context context, Vector<View> pages) {
        this.mContext = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // addView throws if the page still has a parent; the removal in destroyItem is what lets
        // the same view be added again later.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
