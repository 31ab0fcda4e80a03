/*
 * Click handler holding only its fragment; each tap calls SelectColorFragment.showColorDialog, so
 * swatch and button share one code path.
 */
package net.margaritov.preference.colorpicker;

import android.view.View;

/**
 * The fragment's swatch: opens the colour dialog, as the button does.
 */
final class SelectColorImageListener implements View.OnClickListener {

	final SelectColorFragment fragment;

	SelectColorImageListener(SelectColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		SelectColorFragment.showColorDialog(fragment);
	}
}
