/*
 * Mirrors the first alarm's checkbox on the settings screen. A click shows or hides that alarm's
 * controls and stores the checked state under "ASP" + 0, the flag the scheduler reads for alarm 0.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class FirstAlarmCheckListener implements View.OnClickListener {

    final SettingsActivity activity;
    final SharedPreferences preferences;

    FirstAlarmCheckListener(SettingsActivity a, SharedPreferences pref) {
        activity = a;
        this.preferences = pref;
    }

    @Override
    public final void onClick(View v) {
        Boolean checked = activity.mChkFirst.isChecked();
        activity.mFragFirst.setControlsVisible(checked);
        SharedPreferences.Editor editor = preferences.edit();
        // The value is written even when unchecked. It takes effect when SettingsActivity
        // reschedules alarms in onPause.
        editor.putBoolean("ASP" + 0, checked);
        editor.apply();
    }
}
