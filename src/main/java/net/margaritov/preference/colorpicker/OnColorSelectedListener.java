/*
 * Receives a fragment's chosen colour; the settings colour listeners implement it.
 */
package net.margaritov.preference.colorpicker;

/**
 * Told the colour picked through a SelectColorFragment.
 */
public interface OnColorSelectedListener {
	void onColorSelected(int color);
}
