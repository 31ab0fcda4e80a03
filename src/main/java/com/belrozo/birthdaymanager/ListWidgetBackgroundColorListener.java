/*
 * Writes the picked colour into the working backgroundColor, which reaches the widget only if
 * onSaveClick runs later.
 */
package com.belrozo.birthdaymanager;

/**
 * Picker callback that stores the background colour and reapplies all colours.
 */
final class ListWidgetBackgroundColorListener implements net.margaritov.preference.colorpicker.OnColorChangedListener {

    final ListWidgetConfigActivity activity;

    ListWidgetBackgroundColorListener(ListWidgetConfigActivity a) { activity = a; }

    @Override
    public final void onColorChanged(int i) {
        // The value is stored as given, and applyColors redraws every swatch, not just this one.
        activity.backgroundColor = i;
        activity.applyColors();
    }
}
