/*
 * Click handler that opens the system picker for notification sounds, preselecting the alarm's
 * saved sound.
 */
package com.belrozo.birthdaymanager;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

/**
 * Opens the system ringtone picker for the fragment's alarm.
 */
final class AlarmRingtoneListener implements View.OnClickListener {

    final AlarmSettingsFragment fragment;

    AlarmRingtoneListener(AlarmSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The sound is stored under "ASOP" plus the alarm id; when none is saved, the picker opens
        // with nothing preselected.
        String sound = fragment.preferences.getString("ASOP" + fragment.alarmId, "");
        if (sound.length() > 0) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sound));
        }
        // Started from the activity, so SettingsActivity.onActivityResult gets 100 or 101 unchanged.
        fragment.getActivity().startActivityForResult(intent, 100 + fragment.alarmId);
    }
}
