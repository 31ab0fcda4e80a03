/*
 * Supplies the two main pager pages. Position 0 builds a birthdays fragment and position 1 a
 * no-birthdays fragment, each created new when the pager asks for it.
 */
package com.belrozo.birthdaymanager;

import android.support.v4.app.Fragment;

public final class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final MainActivity activity;

    public MainPagerAdapter(MainActivity a, android.support.v4.app.FragmentManager fm) {
        super(fm);
        activity = a;
    }

    @Override
    public final Fragment getItem(int position) {


        Fragment fragment = null;

        // Any other position returns null; getCount keeps the pager to 0 and 1.
        switch(position) {
            case 0: fragment = new BirthdaysFragment(); break;
            case 1: fragment = new NoBirthdaysFragment(); break;
        }

        return fragment;
    }

    @Override
    public final int getCount() {
        return 2;
    }
}
