package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the regular colour and reapplies all colours.
 */
final class ListWidgetThirdColorListener implements net.margaritov.preference.colorpicker.d {

    final ListWidgetConfigActivity activity;

    ListWidgetThirdColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void a(int i) {
        activity.regularColor = i;
        activity.applyColors();
    }
}
