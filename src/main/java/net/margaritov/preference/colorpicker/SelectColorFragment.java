package net.margaritov.preference.colorpicker;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class SelectColorFragment extends Fragment {
	
	public OnColorSelectedListener pickerListener;
	
	/**
	 * Kept when the cur_color attribute is missing, because getInt falls back to this value.
	 */
	int color = -1;
	private String buttonText;
	String dialogText;
	String dialogTitle;
	
	/**
	 * Call only after the view has been created, because colorImage is set there.
	 */
	public final void setColor(int color) {
		this.color = color;
		colorImage.setImageDrawable(createSwatch(this.color));
		
		// listener is not notified here, user is notified only when the color is selected in dialog
	}
	
	ImageView colorImage;
	
	// Opens the color picker dialog for the fragment's current color, title and text
	static void showColorDialog(SelectColorFragment fragment) {
		// The dialog opens with the fragment's values as they are at click time.
		ColorPickerDialog dialog = new ColorPickerDialog(fragment.getActivity(), fragment.color, fragment.dialogTitle, fragment.dialogText);
		dialog.listener = new SelectColorDialogListener(fragment);
		dialog.buildViews();
		dialog.show();
	}
	
	/**
	 * Each call returns a new drawable with fixed bounds of 100 by 50 pixels, so no two views
	 * share one.
	 */
	static Drawable createSwatch(int color) {

		Drawable drawable = new ColorDrawable(color);
		drawable.setBounds(0, 0, 100, 50);

		return drawable;
	}
	/**
	 * @param inflater LayoutInflater used to build the view
	 * @param container parent view group
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.select_color_fragment, container, false);
		
		Button selectColorBtn = (Button)view.findViewById(R.id.selectColorBtn);
		selectColorBtn.setOnClickListener(new SelectColorButtonListener(this));
		// buttonText is null when the button_text attribute is missing.
		selectColorBtn.setText(buttonText);
		
		colorImage = (ImageView)view.findViewById(R.id.selectColorImg);
		colorImage.setContentDescription(buttonText);
		colorImage.setImageDrawable(createSwatch(color));
		colorImage.setOnClickListener(new SelectColorImageListener(this));
		
		return view;
	}

	
	/**
	 * @param activity activity containing the fragment
	 * @param attrs attribute set of current fragment
	 * @param savedInstanceState saved state
	 */
	@Override
	public final void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		
		TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.SelectColorFragment);
		// Only attributes present in the XML are listed, so unset ones keep their field defaults.
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
		    int attr = a.getIndex(i);
		    if (attr == R.styleable.SelectColorFragment_cur_color) {
		    	color = a.getInt(attr, color);
		    }
		    else if (attr == R.styleable.SelectColorFragment_title_text) {
		    	dialogTitle = a.getString(attr);
		    }
		    else if (attr == R.styleable.SelectColorFragment_dialog_text) {
		    	dialogText = a.getString(attr);
		    }
		    else if (attr == R.styleable.SelectColorFragment_button_text) {
		    	buttonText = a.getString(attr);
		    }
		}
		// The TypedArray must be recycled after the loop and not read again.
		a.recycle();
	}

}
