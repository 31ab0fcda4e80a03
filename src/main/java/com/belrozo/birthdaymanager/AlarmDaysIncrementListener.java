/*
 * Each click raises the stored day count for the fragment's alarm by one, up to 14. The count is
 * saved under "ADP" plus the alarm id, and the fragment's label is refreshed.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class AlarmDaysIncrementListener implements View.OnClickListener {

    final AlarmSettingsFragment fragment;
    final SharedPreferences preferences;

    AlarmDaysIncrementListener(AlarmSettingsFragment fr, SharedPreferences pref) {
        fragment = fr;
        preferences = pref;
    }

    @Override
    public final void onClick(View v) {

        int days = preferences.getInt("ADP" + fragment.alarmId, 0);

        // At 14 a click changes nothing, so this path never stores more than 14. For example, 13
        // becomes 14, and the next click leaves it at 14.
        if (days < 14) {
            days++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ADP" + fragment.alarmId, days);
            editor.apply();
            fragment.updateDaysText(days);
        }
    }
}
