/*
 * Settings screen for the two alarms and the event colors. onCreate reads the "Brat" preferences
 * and picks the dark or light theme before inflating the layout. It then loads each alarm fragment
 * and wires its enable checkbox to a listener that writes the flag back. onResume seeds the four
 * color pickers from stored values or resource defaults and attaches listeners that save new
 * picks. onActivityResult stores a chosen ringtone per alarm, and onPause reschedules both alarms
 * so edits take effect when the screen is left.
 */
package com.belrozo.birthdaymanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;

import net.margaritov.preference.colorpicker.SelectColorFragment;

public class SettingsActivity extends FragmentActivity {

    /**
     * Handed to every listener created here, so all writes go to the same preference file.
     */
    SharedPreferences mPref;
    CheckBox mChkFirst;
    CheckBox mChkSecond;
    AlarmSettingsFragment mFragFirst;
    AlarmSettingsFragment mFragSecond;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request codes 100 and 101 with RESULT_OK are handled, mapping to alarm 0 and alarm
        // 1; a cancelled result or any other code changes nothing.
        if ((requestCode == 101 || requestCode == 100) &&
                resultCode == RESULT_OK) {

            Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI is stored as an empty string, which UpdateService treats as no
            // custom sound.
            String soundUri = ringtoneUri != null ? ringtoneUri.toString() : "";
            // Code 101 writes "ASOP1" and code 100 writes "ASOP0", the keys showAlarmNotification
            // reads per alarm id.
            int id = requestCode == 101 ? 1 : 0;
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString("ASOP" + id, soundUri);
            editor.apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This is the same "Brat" file that UpdateService and UpdateUIReceiver read, so settings
        // saved here drive the alarms and notifications.
        mPref = getApplicationContext().getSharedPreferences("Brat", MODE_PRIVATE);

        // The theme must be set before setContentView so that the inflated views use it. "BBP"
        // defaults to true, which gives the dark theme.
        if (mPref.getBoolean("BBP", true))
            setTheme(R.style.ThemeDark);
        else
            setTheme(R.style.ThemeLight);

        setContentView(R.layout.settings);

        // If an id does not resolve to an AlarmSettingsFragment, its checkbox is never looked up
        // or wired, and the matching fields stay null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.firstAlarm);
        if (fragment instanceof AlarmSettingsFragment) {
            mFragFirst = (AlarmSettingsFragment) fragment;
            // The third argument is true here and false for alarm 1, mirroring the "ASP" defaults
            // in UpdateUIReceiver.scheduleAlarm. The returned value sets the checkbox.
            Boolean enabled = mFragFirst.loadSettings(0, mPref, true);
            mChkFirst = (CheckBox) findViewById(R.id.chkFirstAlarmEnabled);
            mChkFirst.setChecked(enabled);
            mChkFirst.setOnClickListener(new FirstAlarmCheckListener(this, mPref));
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.secondAlarm);
        if (fragment instanceof AlarmSettingsFragment) {
            mFragSecond = (AlarmSettingsFragment) fragment;
            Boolean enabled = mFragSecond.loadSettings(1, mPref, false);
            mChkSecond = (CheckBox) findViewById(R.id.chkSecondAlarmEnabled);
            mChkSecond.setChecked(enabled);
            mChkSecond.setOnClickListener(new SecondAlarmCheckListener(this, mPref));
        }
    }

    @Override
    protected void onPause() {
        // Runs before leaving the screen. Each alarm is set or cancelled from whatever times and
        // flags are stored by then.
        UpdateUIReceiver.scheduleAllAlarms(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the pickers show the saved colors again each time the screen
        // returns.
        SelectColorFragment colorFragment;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.todayColorId);
        if (fragment instanceof SelectColorFragment) {
            colorFragment = (SelectColorFragment) fragment;
            // Falls back to the resource color while "CTP" has never been saved.
            colorFragment.setColor(mPref.getInt("CTP", ContextCompat.getColor(this, R.color.today)));
            colorFragment.pickerListener = new TodayColorListener(this, mPref);
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.tomorrowColorId);
        if (fragment instanceof SelectColorFragment) {
            colorFragment = (SelectColorFragment) fragment;
            colorFragment.setColor(mPref.getInt("CTMP", ContextCompat.getColor(this, R.color.tomorrow)));
            colorFragment.pickerListener = new TomorrowColorListener(this, mPref);
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.weekColorId);
        if (fragment instanceof SelectColorFragment) {
            colorFragment = (SelectColorFragment) fragment;
            colorFragment.setColor(mPref.getInt("CWP", ContextCompat.getColor(this, R.color.week)));
            colorFragment.pickerListener = new WeekColorListener(this, mPref);
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.regularColorId);
        if (fragment instanceof SelectColorFragment) {
            colorFragment = (SelectColorFragment) fragment;
            // The regular color keeps one key per theme: "CRP" for the dark theme and "CRWP" for
            // the light one, each with its own default.
            boolean usesDarkTheme = mPref.getBoolean("BBP", true);
            int color;
            if (usesDarkTheme)
                color = mPref.getInt("CRP", ContextCompat.getColor(this, R.color.regular_black));
            else
                color = mPref.getInt("CRWP", ContextCompat.getColor(this, R.color.regular_white));
            colorFragment.setColor(color);
            colorFragment.pickerListener = new RegularColorListener(this, mPref);
        }
    }
}
