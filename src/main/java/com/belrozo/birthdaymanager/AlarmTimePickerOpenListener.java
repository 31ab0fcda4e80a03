/*
 * Opens the time picker for the settings fragment's current alarm. It seeds the picker from the
 * stored time and passes the same preferences and the fragment's time button, so the choice is
 * both saved and shown.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class AlarmTimePickerOpenListener implements View.OnClickListener {

    final AlarmSettingsFragment fragment;
    final SharedPreferences preferences;

    AlarmTimePickerOpenListener(AlarmSettingsFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        AlarmTimePickerFragment timeDialog = new AlarmTimePickerFragment();
        // With no stored time the picker opens at 01:00.
        timeDialog.hour = this.preferences.getInt("AHP" + this.fragment.alarmId, 1);
        timeDialog.minute = this.preferences.getInt("AMP" + this.fragment.alarmId, 0);
        timeDialog.alarmIndex = this.fragment.alarmId;
        timeDialog.preferences = this.preferences;
        timeDialog.timeButton = this.fragment.setTimeButton;
        timeDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "timePicker");
    }
}
