/*
 * Mirrors the second alarm's checkbox. A click shows or hides that alarm's controls and stores the
 * state under "ASP" + 1, the flag that the scheduler and the update service read for alarm 1.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class SecondAlarmCheckListener implements View.OnClickListener {

    final SettingsActivity activity;
    final SharedPreferences preferences;

    SecondAlarmCheckListener(SettingsActivity a, SharedPreferences pref) {
        activity = a;
        this.preferences = pref;
    }

    @Override
    public final void onClick(View v) {
        Boolean checked = activity.mChkSecond.isChecked();
        activity.mFragSecond.setControlsVisible(checked);
        // Save mChkSecond settings.
        SharedPreferences.Editor editor = preferences.edit();
        // The stored flag only changes scheduling on the next scheduleAllAlarms, which the
        // activity runs in onPause.
        editor.putBoolean("ASP" + 1, checked);
        editor.apply();
    }
}
