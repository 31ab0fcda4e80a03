/*
 * Persists the colour a SelectColorFragment reports into the preferences it was built with.
 * apply() updates the in-memory value at once, so anything reading "CWP" afterwards sees the new
 * colour without waiting for the disk write.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;

final class WeekColorListener implements net.margaritov.preference.colorpicker.OnColorSelectedListener {

    final SettingsActivity activity;
    final SharedPreferences preferences;

    WeekColorListener(SettingsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * Saves each picked color under "CWP", replacing any earlier value. The disk write runs
     * asynchronously through apply().
     */
    @Override
    public final void onColorSelected(int color) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("CWP", color);
        editor.apply();
    }
}
