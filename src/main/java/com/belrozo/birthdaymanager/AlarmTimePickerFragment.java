/*
 * Shows a time picker for one alarm and saves the chosen time. The caller sets hour, minute,
 * alarmIndex, timeButton and preferences before showing it. The dialog opens on hour and minute,
 * and the picked time is written to the button and stored under AHP and AMP plus the index.
 */
package com.belrozo.birthdaymanager;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;

public final class AlarmTimePickerFragment extends android.support.v4.app.DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public int hour;
    public int minute;
    public int alarmIndex = 0;
    public Button timeButton;
    public SharedPreferences preferences;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The 12- or 24-hour clock follows the device's time format setting.
        return new TimePickerDialog(getActivity(), this, this.hour, this.minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        if (this.timeButton != null) {
            // Zero-padded, so 7 and 5 show as 07:05; with no button set, nothing is saved either.
            this.timeButton.setText(String.format("%02d:%02d", hour, minute));
            if (this.preferences != null) {
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putInt("AHP" + this.alarmIndex, hour);
                editor.putInt("AMP" + this.alarmIndex, minute);
                editor.apply();
            }
        }
    }
}
