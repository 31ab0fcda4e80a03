/*
 * Stores a picked colour in the SharedPreferences given at construction, so each pick overwrites
 * the last one under the same key.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;

/**
 * Saves each picked color under "CTMP". apply() updates memory at once and writes to disk
 * asynchronously.
 */
final class TomorrowColorListener implements net.margaritov.preference.colorpicker.OnColorSelectedListener {

    final SettingsActivity activity;
    final SharedPreferences preferences;

    TomorrowColorListener(SettingsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onColorSelected(int color) {
        // edit() hands out a new Editor on each call, so picks never share pending changes.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("CTMP", color);
        editor.apply();
    }
}
