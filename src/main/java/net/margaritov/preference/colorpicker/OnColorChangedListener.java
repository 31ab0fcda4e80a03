/*
 * ColorPickerDialog calls this with its final colour when OK is pressed.
 */
package net.margaritov.preference.colorpicker;

/**
 * Told the colour picked in a ColorPickerDialog.
 */
public interface OnColorChangedListener {
	void onColorChanged(int color);
}
