package net.margaritov.preference.colorpicker;

/**
 * The dialog's listener for a fragment: shows the picked colour in the swatch, then tells the
 * fragment's pickerListener.
 */
final class m implements d {

	final SelectColorFragment fragment;

	m(SelectColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(int color) {
		fragment.setColor(color);
		if (fragment.pickerListener != null) {
			fragment.pickerListener.a(color);
		}
	}
}
