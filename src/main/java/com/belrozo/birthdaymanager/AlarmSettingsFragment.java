/*
 * Settings panel for one alarm. onCreateView looks up the controls, and loadSettings then binds
 * them to an alarm id and a preference store. Every value sits under a prefix plus that id, and
 * each control gets a listener that writes back through the same store. The controls are shown
 * only while the alarm's on flag is set. loadSettings uses the view fields, so onCreateView must
 * have run first.
 */
package com.belrozo.birthdaymanager;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public class AlarmSettingsFragment extends Fragment {

	SharedPreferences preferences;
	int alarmId=0;
	Button setTimeButton;
	private Button ringtoneButton;
	private TextView daysBeforeView;
	private ImageButton plusButton;
	private ImageButton minusButton;
	CheckBox autoHideCheckBox;
	CheckBox fullScreenCheckBox;

	/**
	 * Chooses the string by count: 0 and 1 each have their own string, 2 to 4 share one format,
	 * and any other value (e.g. 5 or 21) uses the general format, which receives numDays.
	 */
	void updateDaysText(int numDays) {
		Resources res = getResources();
		switch (numDays) {
		case 0:
			daysBeforeView.setText(res.getString(R.string.alarm_zero_days));
			break;
		case 1:
			daysBeforeView.setText(res.getString(R.string.alarm_one_day));
			break;
		case 2:
		case 3:
		case 4:
			daysBeforeView.setText(res.getString(R.string.alarm_num2_days, numDays));
			break;
		default:
			daysBeforeView.setText(res.getString(R.string.alarm_num_days, numDays));
		}
	}

	/**
	 * Writes under "AAHP" plus the alarm id, the key loadSettings reads with a default of true;
	 * apply() saves in the background.
	 */
	void saveAutoHide(boolean autoHide, SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("AAHP" + alarmId, autoHide);
		editor.apply();
	}

	/**
	 * Same pattern under "AFSP", read back with a default of false.
	 */
	void saveFullScreen(boolean fullScreen, SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("AFSP" + alarmId, fullScreen);
		editor.apply();
	}

	public AlarmSettingsFragment() {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.alarm_settings_fragment, container, false);
		setTimeButton=(Button)rootView.findViewById(R.id.btnSetTime);
		ringtoneButton=(Button)rootView.findViewById(R.id.btnSetRingTone);
		daysBeforeView=(TextView)rootView.findViewById(R.id.tvDaysBefore);
		plusButton=(ImageButton)rootView.findViewById(R.id.btnPlus);
		minusButton=(ImageButton)rootView.findViewById(R.id.btnMinus);
		autoHideCheckBox=(CheckBox)rootView.findViewById(R.id.chkAutoHideNotification);
		fullScreenCheckBox=(CheckBox)rootView.findViewById(R.id.chkFullScreen);
		return rootView;
	}

	/**
	 * Binds the panel to one alarm and preference store. onResume() reads the store set here, so it is
	 * null until this runs.
	 */
	public final Boolean loadSettings(int id, SharedPreferences prefs, Boolean defaultIsOn) {
		alarmId=id;
		preferences=prefs;
		// isOn falls back to the caller's default only while the "ASP" key has never been written.
		Boolean isOn=preferences.getBoolean("ASP"+alarmId, defaultIsOn);
		// A time never stored shows as 01:00, and e.g. hours 7 and minutes 5 format as 07:05.
		int hours=preferences.getInt("AHP"+alarmId, 1);
		int minutes=preferences.getInt("AMP"+alarmId, 0);
		setTimeButton.setText(String.format("%02d:%02d", hours, minutes));
		int numDays=preferences.getInt("ADP"+alarmId, 0);
		updateDaysText(numDays);
		boolean autoHide = preferences.getBoolean("AAHP"+alarmId, true);
		autoHideCheckBox.setChecked(autoHide);
		boolean fullscreen = preferences.getBoolean("AFSP"+alarmId, false);
		fullScreenCheckBox.setChecked(fullscreen);
		// Each listener gets this fragment and the same store, so its edits land under this
		// alarm's keys.
		plusButton.setOnClickListener(new AlarmDaysIncrementListener(this, preferences));
		minusButton.setOnClickListener(new AlarmDaysDecrementListener(this, preferences));
		setTimeButton.setOnClickListener(new AlarmTimePickerOpenListener(this, preferences));
		ringtoneButton.setOnClickListener(new AlarmRingtoneListener(this));
		autoHideCheckBox.setOnClickListener(new AlarmAutoHideListener(this, preferences));
		fullScreenCheckBox.setOnClickListener(new AlarmFullScreenListener(this, preferences));
		setControlsVisible(isOn);
		return isOn;
	}

	/**
	 * GONE hides the controls without leaving space in the layout; value must be non-null because
	 * it is unboxed.
	 */
	public final void setControlsVisible(Boolean value) {
		int vis=View.GONE;
		if (value){
			vis=View.VISIBLE;
		}
		setTimeButton.setVisibility(vis);
		ringtoneButton.setVisibility(vis);
		daysBeforeView.setVisibility(vis);
		plusButton.setVisibility(vis);
		minusButton.setVisibility(vis);
		autoHideCheckBox.setVisibility(vis);
		fullScreenCheckBox.setVisibility(vis);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Read on each resume rather than once in loadSettings, so a ringtone saved while paused
		// is shown; a missing key yields "", which gives the not-set label.
		String ringtone = preferences.getString("ASOP" + alarmId, "");
		if (ringtone.length() > 0) {
			ringtoneButton.setText(R.string.alarm_ringtone_set);
		} else {
			ringtoneButton.setText(R.string.alarm_ringtone_not_set);
		}
	}
}
