package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the today colour and reapplies all colours.
 */
final class ListWidgetFourthColorListener implements net.margaritov.preference.colorpicker.d {

    final ListWidgetConfigActivity activity;

    ListWidgetFourthColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void a(int i) {
        activity.todayColor = i;
        activity.applyColors();
    }
}
