/*
 * Receives the picked regular color, stores it on the widget configuration activity and has the
 * activity reapply every color.
 */
package com.belrozo.birthdaymanager;

final class ListWidgetRegularColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetRegularColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        activity.regularColor = i;
        activity.applyColors();
    }
}
