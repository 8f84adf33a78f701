/*
 * Keeps fragments and their tab titles in two parallel lists. addFragments appends to both lists,
 * so index i in each belongs to the same page. The pager reads the count, the page and the title
 * by that index. Pages added after the adapter is attached show only once the pager is told its
 * data changed.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's pages: one fragment a tab, titled by the text given with it.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appending to both lists together keeps them the same size, which getPageTitle relies on for
     * every position.
     */
    public void addFragments(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
