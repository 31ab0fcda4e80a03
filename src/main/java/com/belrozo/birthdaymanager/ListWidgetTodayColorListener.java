/*
 * Receives the picked today color, stores it on the widget configuration activity and has the
 * activity reapply every color.
 */
package com.belrozo.birthdaymanager;

final class ListWidgetTodayColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetTodayColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.todayColor = i;
        activity.applyColors();
    }
}
