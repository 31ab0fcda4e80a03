/*
 * Writes the picked colour into DaysWidgetConfigActivity.highlightColor and then calls
 * refreshSwatches.
 */
package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the highlight colour and redraws the swatches.
 */
final class DaysWidgetHighlightColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final DaysWidgetConfigActivity activity;

    DaysWidgetHighlightColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        // Only the activity's field changes here, and this method writes nothing to preferences.
        activity.highlightColor = i;
        activity.refreshSwatches();
    }
}
