/*
 * Receives the picked config color, stores it on the widget configuration activity and has the
 * activity reapply every color.
 */
package com.belrozo.birthdaymanager;

final class ListWidgetConfigColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetConfigColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.configColor = i;
        activity.applyColors();
    }
}
