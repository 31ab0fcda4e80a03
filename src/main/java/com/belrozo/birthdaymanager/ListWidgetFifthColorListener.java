package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the tomorrow colour and reapplies all colours.
 */
final class ListWidgetFifthColorListener implements net.margaritov.preference.colorpicker.d {

    final ListWidgetConfigActivity activity;

    ListWidgetFifthColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void a(int i) {
        activity.tomorrowColor = i;
        activity.applyColors();
    }
}
