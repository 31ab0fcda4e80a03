/*
 * Receives the picked week color, stores it on the widget configuration activity and has the
 * activity reapply every color.
 */
package com.belrozo.birthdaymanager;

final class ListWidgetWeekColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetWeekColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.weekColor = i;
        activity.applyColors();
    }
}
