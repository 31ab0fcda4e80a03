/*
 * Writes the picked colour into DaysWidgetConfigActivity.regularColor and then calls
 * refreshSwatches.
 */
package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the regular colour and redraws the swatches.
 */
final class DaysWidgetRegularColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final DaysWidgetConfigActivity activity;

    DaysWidgetRegularColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        // Only the activity's field changes here, and this method writes nothing to preferences.
        activity.regularColor = i;
        activity.refreshSwatches();
    }
}
