/*
 * Holds one working colour. The constructor sets it, and buildViews shows it both as a fixed old
 * swatch and as a live new one, and loads its parts into three seek bars. Each bar move rebuilds
 * the colour from all three bars, and OK passes the result to listener. buildViews has to run
 * before show(), since the bars, the new-colour view and the buttons exist only after it. Cancel
 * has no handler, so it only closes the dialog.
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog that opens at a colour, lets the user change its red, green and blue parts, and hands
 * the colour to its listener when OK is pressed.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {

	/**
	 * Public and settable at any point before OK; if it stays null, OK just closes the dialog.
	 */
	public OnColorChangedListener listener;
	private int color;
	private final String text;
	private ImageView newColorView;
	private SeekBar redBar;
	private SeekBar greenBar;
	private SeekBar blueBar;

	public ColorPickerDialog(Context context, int initialColor, String title, String text) {
		super(context);
		color = initialColor;
		this.text = text;
		setTitle(title);
	}

	/**
	 * Builds the dialog's views and buttons; called once before show().
	 */
	public final void buildViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.color_picker_dialog, null);
		((TextView) view.findViewById(R.id.colorPickerText)).setText(text);
		((ImageView) view.findViewById(R.id.oldColor)).setImageDrawable(SelectColorFragment.createSwatch(color));
		newColorView = (ImageView) view.findViewById(R.id.newColor);
		redBar = (SeekBar) view.findViewById(R.id.redBar);
		greenBar = (SeekBar) view.findViewById(R.id.greenBar);
		blueBar = (SeekBar) view.findViewById(R.id.blueBar);
		// setProgress runs before the listeners are attached, so loading the start colour fires no
		// onProgressChanged.
		redBar.setProgress(Color.red(color));
		greenBar.setProgress(Color.green(color));
		blueBar.setProgress(Color.blue(color));
		redBar.setOnSeekBarChangeListener(this);
		greenBar.setOnSeekBarChangeListener(this);
		blueBar.setOnSeekBarChangeListener(this);
		newColorView.setImageDrawable(SelectColorFragment.createSwatch(color));
		setView(view);
		setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Alpha always comes from the current colour, never from a bar. With an opaque start and
		// bars at 0x12, 0x34 and 0x56, the colour becomes 0xFF123456, as JobsTest expects.
		color = Color.argb(Color.alpha(color), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
		newColorView.setImageDrawable(SelectColorFragment.createSwatch(color));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onColorChanged(color);
		}
	}
}
