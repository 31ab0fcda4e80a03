/*
 * Writes the picked colour into DaysWidgetConfigActivity.backgroundColor and then calls
 * refreshSwatches.
 */
package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the background colour and redraws the swatches.
 */
final class DaysWidgetBackgroundColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final DaysWidgetConfigActivity activity;

    DaysWidgetBackgroundColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        // Only the activity's field changes here, and this method writes nothing to preferences.
        activity.backgroundColor = i;
        activity.refreshSwatches();
    }
}
