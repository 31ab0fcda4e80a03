/*
 * Saves the colour picked for ordinary rows under one of two keys, chosen by the activity's "BBP"
 * flag, so each state of that flag keeps its own colour.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;

final class RegularColorListener implements net.margaritov.preference.colorpicker.OnColorSelectedListener {

    final SettingsActivity activity;
    final SharedPreferences preferences;

    RegularColorListener(SettingsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onColorSelected(int color) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // The stored key depends on the "BBP" setting of the activity
        if (this.activity.mPref.getBoolean("BBP", true)) {
            // An absent "BBP" counts as true, so the color goes to "CRP" by default. The flag
            // comes from the activity's preferences, not this listener's.
            editor.putInt("CRP", color);
        } else {
            // With "BBP" false the pick lands here, and the value stored under "CRP" stays as it
            // was.
            editor.putInt("CRWP", color);
        }
        editor.apply();
    }
}
