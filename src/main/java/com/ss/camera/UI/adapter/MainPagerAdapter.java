/*
 * Feeds a view pager one fragment per page, straight from the caller's list.
 */
package com.ss.camera.UI.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The main pages, in the order given. */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        // The list is kept by reference, not copied, so the caller's later changes show here
        // without the pager being told.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Page count is the list size, so an empty list gives a pager with no pages.
        return fragments.size();
    }
}
