/*
 * Click handler that opens the colour dialog for its fragment through the static
 * SelectColorFragment.showColorDialog, the same path the swatch uses.
 */
package net.margaritov.preference.colorpicker;

import android.view.View;

/**
 * The fragment's button: opens the colour dialog.
 */
final class SelectColorButtonListener implements View.OnClickListener {

	final SelectColorFragment fragment;

	SelectColorButtonListener(SelectColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		SelectColorFragment.showColorDialog(fragment);
	}
}
