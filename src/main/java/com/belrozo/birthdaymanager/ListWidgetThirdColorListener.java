package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the regular colour and reapplies all colours.
 */
final class ListWidgetThirdColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetThirdColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.regularColor = i;
        activity.applyColors();
    }
}
