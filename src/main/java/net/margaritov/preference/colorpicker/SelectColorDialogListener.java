/*
 * Bridges ColorPickerDialog's OK to a SelectColorFragment. setColor runs first, so the swatch
 * shows the new colour even when no pickerListener is attached; in that case no
 * OnColorSelectedListener hears of it.
 */
package net.margaritov.preference.colorpicker;

/**
 * The dialog's listener for a fragment: shows the picked colour in the swatch, then tells the
 * fragment's pickerListener.
 */
final class SelectColorDialogListener implements OnColorChangedListener {

	final SelectColorFragment fragment;

	SelectColorDialogListener(SelectColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onColorChanged(int color) {
		fragment.setColor(color);
		if (fragment.pickerListener != null) {
			fragment.pickerListener.onColorSelected(color);
		}
	}
}
