/*
 * Click handler for the full-screen checkbox that hands its state to the fragment for saving.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class AlarmFullScreenListener implements View.OnClickListener {

    /**
     * The fragment owns both the checkbox and the saving logic, and preferences is the store it
     * writes into.
     */
    final AlarmSettingsFragment fragment;
    final SharedPreferences preferences;

    AlarmFullScreenListener(AlarmSettingsFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        // The click has already toggled the checkbox, so the state passed on is the new one.
        boolean state = this.fragment.fullScreenCheckBox.isChecked();
        this.fragment.saveFullScreen(state, this.preferences);
    }
}
