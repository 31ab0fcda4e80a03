package com.belrozo.birthdaymanager;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Shows the birthdays for the alarm named by the "AI" extra. OK and remind-later both finish the
 * host activity.
 */
public final class AlarmDialogFragment extends android.support.v4.app.v {

    @Override
    public final Dialog b() {
        Context context = this.f();
        int days = 0;
        android.support.v7.app.q alertBuilder = new android.support.v7.app.q(g());
        alertBuilder.a.f = alertBuilder.a.a.getText(R.string.main_activity_name);
        alertBuilder.a.c = R.drawable.ic_stat_cake;

        // The launching intent must carry extras, or getExtras() returns null. A missing "AI"
        // means alarm 0, and a missing "ANI" gives -1, which the listeners treat as no
        // notification to cancel.
        int alarmId = g().getIntent().getExtras().getInt("AI", 0);
        int notificationId = g().getIntent().getExtras().getInt("ANI", -1);

        int contactCount = 0;
        String contactLookupKey = null;

        // Without contact permission the dialog shows only the title and buttons, and contactCount
        // stays 0.
        if (android.support.v4.content.c.a(context, "android.permission.READ_CONTACTS") ==
                PackageManager.PERMISSION_GRANTED) {
            // The screen is woken and the keyguard dismissed only when contacts can be read.
            g().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // Reads the same "ADP" days setting, keyed by alarm id, from the "Brat" file.
            days = context.getSharedPreferences("Brat", Context.MODE_PRIVATE).getInt("ADP" + alarmId, 0);

            ContactEventReader reader = new ContactEventReader(context);
            ArrayList<Birthday> birthdays = reader.readBirthdays(days);

            if (birthdays != null) {
                contactCount = birthdays.size();
                if (contactCount == 1) {
                    Birthday birthday = birthdays.get(0);
                    contactLookupKey = birthday.lookupKey;
                    alertBuilder.a(birthday.subtitle);
                    alertBuilder.b(birthday.name + " " + birthday.getAgeText(context));
                } else if (contactCount > 1) {
                    Birthday birthday = birthdays.get(0);
                    StringBuilder textBuilder = new StringBuilder();
                    for (Birthday monthBirthday : birthdays) {
                        textBuilder.append(monthBirthday.name).append(" ").append(monthBirthday.subtitle)
                                .append("\n");
                    }
                    // The distance line is taken from the first birthday only.
                    textBuilder.append(birthday.getDistanceText(context, ""));
                    alertBuilder.a(UpdateService.getEventCountLabel(context, contactCount));
                    alertBuilder.b(textBuilder.toString());
                }
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmDialogOkListener okListener = new AlarmDialogOkListener(this, contactCount,
                contactLookupKey, notificationId, notificationManager);
        alertBuilder.a.i = alertBuilder.a.a.getText(android.R.string.ok);
        alertBuilder.a.j = okListener;

        AlarmDialogRemindListener remindListener = new AlarmDialogRemindListener(this, alarmId, notificationId, notificationManager);
        alertBuilder.a.k = alertBuilder.a.a.getText(R.string.alarm_remind_later_text);
        alertBuilder.a.l = remindListener;

        return alertBuilder.a();
    }

    @Override
    public final void q() {
        super.q();
        g().finish();
    }
}
