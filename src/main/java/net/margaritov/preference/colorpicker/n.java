package net.margaritov.preference.colorpicker;

/**
 * Told the colour picked through a SelectColorFragment.
 */
public interface n {
	void a(int color);
}
