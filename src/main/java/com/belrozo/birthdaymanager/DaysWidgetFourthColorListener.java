package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the highlight colour and redraws the swatches.
 */
final class DaysWidgetFourthColorListener implements net.margaritov.preference.colorpicker.d {

    final DaysWidgetConfigActivity activity;

    DaysWidgetFourthColorListener(DaysWidgetConfigActivity a) { activity = a; }

    @Override
    public final void a(int i) {
        activity.highlightColor = i;
        activity.refreshSwatches();
    }
}
