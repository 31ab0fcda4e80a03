/*
 * Keeps the action bar tabs in step with the pager: when a swipe selects a page, the tab at the
 * same index is selected.
 */
package com.belrozo.birthdaymanager;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

final class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MainActivity activity;
    final ActionBar actionBar;

    MainPageChangeListener(MainActivity activity, ActionBar actionBar) {
        super();
        this.activity = activity;
        this.actionBar = actionBar;
    }

    /**
     * The position passes through unchanged, so page indexes and tab indexes must match one to
     * one.
     */
    @Override
    public final void onPageSelected(int position) {
        // When swiping between pages, select the
        // corresponding tab.
        actionBar.setSelectedNavigationItem(position);
    }
}
