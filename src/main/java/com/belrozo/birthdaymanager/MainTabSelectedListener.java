/*
 * Drives the pager from the action bar tabs: selecting a tab moves the activity's view pager to
 * the page at that tab's position. This is the reverse direction of the page-change listener.
 */
package com.belrozo.birthdaymanager;

final class MainTabSelectedListener implements android.support.v7.app.ActionBar.TabListener {

    final MainActivity activity;

    MainTabSelectedListener(MainActivity a) { activity = a; }

    @Override
    public final void onTabSelected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        // When the tab is selected, switch to the
        // corresponding page in the ViewPager.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Unselecting a tab needs no action, because selecting the new tab already moves the pager.
     */
    @Override
    public final void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }

    /**
     * Reselecting the current tab leaves the pager where it is.
     */
    @Override
    public final void onTabReselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }
}
