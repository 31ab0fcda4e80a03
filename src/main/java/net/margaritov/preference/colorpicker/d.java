package net.margaritov.preference.colorpicker;

/**
 * Told the colour picked in a ColorPickerDialog.
 */
public interface d {
	void a(int color);
}
