/*
 * Writes the picked colour into DaysWidgetConfigActivity.configColor and then calls
 * refreshSwatches.
 */
package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the config colour and redraws the swatches.
 */
final class DaysWidgetConfigColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final DaysWidgetConfigActivity activity;

    DaysWidgetConfigColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        // Only the activity's field changes here, and this method writes nothing to preferences.
        activity.configColor = i;
        activity.refreshSwatches();
    }
}
