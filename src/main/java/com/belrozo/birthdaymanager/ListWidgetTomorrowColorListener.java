/*
 * Receives the picked tomorrow color, stores it on the widget configuration activity and has the
 * activity reapply every color.
 */
package com.belrozo.birthdaymanager;

final class ListWidgetTomorrowColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetTomorrowColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.tomorrowColor = i;
        activity.applyColors();
    }
}
