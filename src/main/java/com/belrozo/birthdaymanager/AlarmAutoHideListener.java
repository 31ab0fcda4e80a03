/*
 * Click handler for the alarm's auto-hide checkbox that passes its state to the fragment for
 * saving.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.view.View;

final class AlarmAutoHideListener implements View.OnClickListener {

    /**
     * The fragment owns both the checkbox and the saving logic, and preferences is the store it
     * writes into.
     */
    final AlarmSettingsFragment fragment;
    final SharedPreferences preferences;

    AlarmAutoHideListener(AlarmSettingsFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View v) {
        // The click has already toggled the checkbox, so this is the new state.
        boolean state = this.fragment.autoHideCheckBox.isChecked();
        this.fragment.saveAutoHide(state, this.preferences);
    }
}
