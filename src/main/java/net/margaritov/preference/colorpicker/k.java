package net.margaritov.preference.colorpicker;

import android.view.View;

/**
 * The fragment's button: opens the colour dialog.
 */
final class k implements View.OnClickListener {

	final SelectColorFragment fragment;

	k(SelectColorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		SelectColorFragment.showColorDialog(fragment);
	}
}
