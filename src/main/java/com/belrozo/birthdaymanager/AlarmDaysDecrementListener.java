/*
 * Click handler that lowers the stored day count for the fragment's alarm by one and shows the new
 * value; for example, 3 becomes 2.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class AlarmDaysDecrementListener implements View.OnClickListener {

    final AlarmSettingsFragment fragment;
    final SharedPreferences preferences;

    AlarmDaysDecrementListener(AlarmSettingsFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        // The count lives under "ADP" plus the alarm id, so each alarm keeps its own, and a
        // missing entry reads as 0.
        int days = this.preferences.getInt("ADP" + this.fragment.alarmId, 0);
        // The count never goes below zero. At zero nothing is written and the text stays as it is.
        if (days > 0) {
            days--;
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt("ADP" + this.fragment.alarmId, days);
            editor.apply();
            // The text is refreshed only after the new count has been queued for saving.
            this.fragment.updateDaysText(days);
        }
    }
}
