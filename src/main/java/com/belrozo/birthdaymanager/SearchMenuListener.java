/*
 * Handles the search action. Expanding refills the search view with the saved query; collapsing
 * hides the keyboard and refreshes the contact list.
 */
package com.belrozo.birthdaymanager;

import android.view.MenuItem;

final class SearchMenuListener implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {

    final MainActivity activity;

    SearchMenuListener(MainActivity a) { activity = a; }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        // A null saved query leaves the search view's text as it is.
        if (activity.searchQuery != null)
            activity.searchView.setQuery(activity.searchQuery, false);

        // Returning true lets the item expand; collapse also returns true so the item can close.
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        activity.hideSoftKeyboard();
        activity.refreshContacts();
        return true;
    }
}
