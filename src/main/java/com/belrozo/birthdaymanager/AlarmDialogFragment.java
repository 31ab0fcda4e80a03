/*
 * Builds the alarm dialog for the hosting activity. It reads the alarm id and notification id from
 * the activity's intent extras, looks up the day offset stored for that alarm, and fills the title
 * and message from the contact events that ContactEventReader returns for that offset. The event
 * count, the single lookup key and the notification id go to the OK listener, and the alarm id
 * goes to the remind-later listener. Tearing down the dialog's view finishes the activity.
 */
package com.belrozo.birthdaymanager;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import java.util.ArrayList;

public final class AlarmDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = this.getContext();
        int days = 0;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(alertBuilder.getContext().getText(R.string.main_activity_name));
        alertBuilder.setIcon(R.drawable.ic_stat_cake);

        // Extras are read without a null check, so the activity must be started with an extras
        // bundle; a missing ANI gives -1, which both listeners treat as no notification to cancel.
        int alarmId = getActivity().getIntent().getExtras().getInt("AI", 0);
        int notificationId = getActivity().getIntent().getExtras().getInt("ANI", -1);

        int contactCount = 0;
        String contactLookupKey = null;

        // Without contacts permission nothing in this block runs: the dialog keeps the app-name
        // title with no message, contactCount stays 0, and OK only closes the activity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // The offset is stored per alarm under ADP plus the alarm id, so alarm 1 reads ADP1; 0
            // is used when unset.
            days = context.getSharedPreferences("Brat", Context.MODE_PRIVATE).getInt("ADP" + alarmId, 0);

            ContactEventReader reader = new ContactEventReader(context);
            ArrayList<Birthday> birthdays = reader.getEventsInDays(days);

            if (birthdays != null) {
                contactCount = birthdays.size();
                if (contactCount == 1) {
                    Birthday birthday = birthdays.get(0);
                    contactLookupKey = birthday.lookupKey;
                    alertBuilder.setTitle(birthday.subtitle);
                    alertBuilder.setMessage(birthday.name + " " + birthday.getAgeText(context));
                } else if (contactCount > 1) {
                    Birthday birthday = birthdays.get(0);
                    StringBuilder textBuilder = new StringBuilder();
                    for (Birthday event : birthdays) {
                        textBuilder.append(event.name).append(" ").append(event.subtitle)
                                .append("\n");
                    }
                    textBuilder.append(birthday.getDistanceText(context, ""));
                    alertBuilder.setTitle(UpdateService.getEventCountLabel(context, contactCount));
                    alertBuilder.setMessage(textBuilder.toString());
                }
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmDialogOkListener okListener = new AlarmDialogOkListener(this, contactCount,
                contactLookupKey, notificationId, notificationManager);
        alertBuilder.setPositiveButton(alertBuilder.getContext().getText(android.R.string.ok), okListener);

        AlarmDialogRemindListener remindListener = new AlarmDialogRemindListener(this, alarmId, notificationId, notificationManager);
        alertBuilder.setNegativeButton(alertBuilder.getContext().getText(R.string.alarm_remind_later_text), remindListener);

        return alertBuilder.create();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This closes the host activity whenever the dialog's view is torn down, whichever button
        // was pressed.
        getActivity().finish();
    }
}
