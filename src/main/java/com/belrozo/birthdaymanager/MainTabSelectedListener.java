package com.belrozo.birthdaymanager;

/**
 * The tab index is used directly as the page index. Both must keep the same order.
 */
final class MainTabSelectedListener implements android.support.v7.app.b {

    final MainActivity activity;

    MainTabSelectedListener(MainActivity a) { activity = a; }

    @Override
    public final void a(android.support.v7.app.a tab) {
        // When the tab is selected, switch to the
        // corresponding page in the ViewPager.
        activity.pager.setCurrentItem(tab.a());
    }
}
