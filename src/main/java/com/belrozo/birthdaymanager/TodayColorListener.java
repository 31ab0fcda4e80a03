/*
 * Saves a color chosen in the settings screen's today picker under "CTP", the key SettingsActivity
 * reads back on resume. Nothing is redrawn here.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;

final class TodayColorListener implements net.margaritov.preference.colorpicker.OnColorSelectedListener {
    final SettingsActivity activity;
    final SharedPreferences preferences;

    TodayColorListener(SettingsActivity a, SharedPreferences pref) {
        activity = a;
        preferences = pref;
    }

    @Override
    public final void onColorSelected(int color) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CTP", color);
        editor.apply();
    }
}
