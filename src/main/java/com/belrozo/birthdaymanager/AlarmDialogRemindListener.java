/*
 * Handles the remind-later button: it asks UpdateService to schedule another update after a delay
 * of 60 in that method's units, then finishes the host activity and cancels the alarm's
 * notification if its id is positive.
 */
package com.belrozo.birthdaymanager;

import android.app.NotificationManager;
import android.content.DialogInterface;

final class AlarmDialogRemindListener implements DialogInterface.OnClickListener {

    final AlarmDialogFragment owner;
    final int alarmId;
    final int notificationId;
    final NotificationManager notificationManager;

    AlarmDialogRemindListener(AlarmDialogFragment owner, int alarmId, int notificationId, NotificationManager notificationManager) {
        this.owner = owner;
        this.alarmId = alarmId;
        this.notificationId = notificationId;
        this.notificationManager = notificationManager;
    }

    /**
     * Every alarm id other than 0 maps to the second action, so alarms 1 and 2 both schedule
     * action_update_1.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The first alarm and the others use different update actions
        UpdateService.scheduleUpdateAfter(this.owner.getContext(), (this.alarmId == 0) ?
                "com.belrozo.birthdaymanager.action_update" : "com.belrozo.birthdaymanager.action_update_1", 60);
        this.owner.getActivity().finish();
        if (this.notificationId > 0) {
            this.notificationManager.cancel(this.notificationId);
        }
    }
}
