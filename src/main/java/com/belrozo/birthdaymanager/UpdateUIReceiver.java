/*
 * Schedules and receives the app's alarm broadcasts. scheduleAllAlarms reads each alarm's enable
 * flag and time from the "Brat" preferences. It then sets a one-shot wake-up at that time's next
 * occurrence, or cancels the alarm. Each alarm is addressed by its action string through one
 * pending intent per action. onReceive forwards whatever action arrived to UpdateService.
 */
package com.belrozo.birthdaymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class UpdateUIReceiver extends BroadcastReceiver {

    public static void scheduleAllAlarms(Context c) {
        SharedPreferences pref = c.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        scheduleAlarm(c, pref, 0);
        scheduleAlarm(c, pref, 1);
    }

    /**
     * A one-shot RTC_WAKEUP alarm. Setting it again for the same action replaces the earlier one.
     */
    public static void setAlarm(Context c, long time, String action) {
        PendingIntent pi = createAlarmIntent(c, action);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    private static void scheduleAlarm(Context c, SharedPreferences pref, int id) {

        // Alarm 0 is enabled by default and alarm 1 disabled. The time defaults to 01:00.
        if (pref.getBoolean("ASP" + id, id == 0)) {
            int hour = pref.getInt("AHP" + id, 1);
            int minute = pref.getInt("AMP" + id, 0);
            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Starts from today at the stored hour and minute with seconds zeroed. If that is not
            // after now, the alarm moves to tomorrow. At 09:30, a stored 08:00 gives tomorrow
            // 08:00, and a stored 10:00 gives today 10:00.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
            long timeInMillis = calendar.getTimeInMillis();
            if (timeInMillis <= time) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                timeInMillis = calendar.getTimeInMillis();
            }
            if (id == 0)
                setAlarm(c, timeInMillis, "com.belrozo.birthdaymanager.action_update");
            else
                setAlarm(c, timeInMillis, "com.belrozo.birthdaymanager.action_update_1");
        }
        // alarm disabled: cancel it
        else
            if (id == 0)
                cancelAlarm(c, "com.belrozo.birthdaymanager.action_update");
            else
                cancelAlarm(c, "com.belrozo.birthdaymanager.action_update_1");
    }

    private static void cancelAlarm(Context c, String action) {
        PendingIntent pendingIntent = createAlarmIntent(c, action);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * Request code 0 plus the action form the key. The two actions get distinct pending intents,
     * while set and cancel for one action address the same one.
     */
    private static PendingIntent createAlarmIntent(Context c, String action) {
        Intent intent = new Intent(c, UpdateUIReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Intent serviceIntent = new Intent(context,  UpdateService.class)
                .setAction(action);

        // Every action is passed on unchanged, including unrecognised ones; UpdateService decides
        // what each one does.
        UpdateService.startWakefulService(context, serviceIntent);
    }
}
