package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the background colour and redraws the swatches.
 */
final class DaysWidgetFirstColorListener implements net.margaritov.preference.colorpicker.d {

    final DaysWidgetConfigActivity activity;

    DaysWidgetFirstColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void a(int i) {
        activity.backgroundColor = i;
        activity.refreshSwatches();
    }
}
