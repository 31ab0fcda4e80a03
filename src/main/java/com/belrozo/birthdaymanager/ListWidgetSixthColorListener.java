package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the week colour and reapplies all colours.
 */
final class ListWidgetSixthColorListener implements net.margaritov.preference.colorpicker.d {

    final ListWidgetConfigActivity activity;

    ListWidgetSixthColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void a(int i) {
        activity.weekColor = i;
        activity.applyColors();
    }
}
