package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the background colour and redraws the swatches.
 */
final class DaysWidgetFirstColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final DaysWidgetConfigActivity activity;

    DaysWidgetFirstColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.backgroundColor = i;
        activity.refreshSwatches();
    }
}
