/*
 * Serves pre-built fragments and titles by position. pages and titles must have the same length,
 * because getCount uses pages while getPageTitle indexes titles.
 */
package com.alravik.divyanshu.ols.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A fixed set of pages with their tab titles, for the tabbed screens (My Ads, Properties, a seller's profile).
 */
public class PagesAdapter extends FragmentPagerAdapter {
    private final Fragment[] pages;
    private final String[] titles;

    public PagesAdapter(FragmentManager manager, Fragment[] pages, String[] titles) {
        super(manager);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance that was passed in for that position.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
