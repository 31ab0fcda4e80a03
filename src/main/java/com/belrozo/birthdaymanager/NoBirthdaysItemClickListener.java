/*
 * Opens contact details for a tapped row of the no-birthdays list. It takes the lookup key from
 * the fragment's birthdays list at the tapped position.
 */
package com.belrozo.birthdaymanager;

import android.view.View;
import android.widget.AdapterView;

final class NoBirthdaysItemClickListener implements AdapterView.OnItemClickListener {

    final NoBirthdaysFragment fragment;

    NoBirthdaysItemClickListener(NoBirthdaysFragment f) {
        fragment = f;
    }

    @Override
    public final void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {

        // Does nothing until the fragment has both its activity and its list. The row position is
        // used directly as the list index.
        if (fragment.activity != null && fragment.birthdays != null)
            fragment.activity.showContactDetails(fragment.birthdays.get(position).lookupKey);
    }
}
