/*
 * Background worker behind the alarm broadcasts. doWork accepts the two alarm actions, a silent
 * update and boot completion. It first reschedules both daily alarms, then, if contacts may be
 * read, shows the notification for the alarm that fired if that alarm is enabled. Unless the
 * action was boot, it then refreshes every days and list widget. A failed event query instead
 * retries the same action 50 minutes later. Notification ids rotate through a counter kept in
 * preferences.
 */
package com.belrozo.birthdaymanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.belrozo.common.WIService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UpdateService extends WIService {

    public UpdateService() {
        super("UpdateService");
    }

    /**
     * For Russian the count is first reduced to the digits that decide the plural form: above 100
     * take mod 100, then above 20 take mod 10. For example, 123 becomes 23 and then 3, choosing
     * format_event2, while 111 becomes 11, choosing format_event5. Other languages use the count
     * as is, so 7 gives format_event5. The full count is always what gets formatted.
     */
    public static String getEventCountLabel(Context c, int count) {
        String result = "events";
        if (count > 0) {
            int c1 = count;
            boolean isRu = Locale.getDefault().getISO3Language().equals("rus");
            while (isRu) {
                if (c1 > 100)
                    c1 = c1 % 100;
                else if (c1 > 20)
                    c1 = c1 % 10;
                else
                    break;
            }
            switch (c1) {
                case 1:
                    break;

                case 2: case 3: case 4:
                    result = c.getResources().getString(R.string.format_event2, count);
                    break;

                default:
                    result = c.getResources().getString(R.string.format_event5, count);
                    break;
            }
        }

        return result;
    }

    /**
     * The alarm goes through UpdateUIReceiver.setAlarm, whose pending intent is keyed by action.
     * So this replaces any pending alarm for the same action, including the next daily one; that
     * daily alarm is restored when the retry runs scheduleAllAlarms.
     */
    public static void scheduleUpdateAfter(Context context, String action, int mins) {

        // Set the alarm here.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, mins);
        UpdateUIReceiver.setAlarm(context, calendar.getTimeInMillis(), action);
    }

    /**
     * Asks the reader for events "ADP"+id days ahead and posts one notification for them. It
     * returns false only when the reader yields null, which makes the caller retry. An empty list
     * posts nothing but still returns true and advances the id counter.
     */
    private static boolean showAlarmNotification(
            Context c,
            ContactEventReader repository,
            int id,
            SharedPreferences pref) {

        ArrayList<Birthday> birthdays = repository.getEventsInDays(pref.getInt(
                "ADP" + id,
                0));

        if (birthdays == null)
            return false;

        String soundUri = pref.getString(
                "ASOP" + id,
                "");

        // The heads-up flag only toggles auto-cancel here. The full-screen flag decides whether
        // the alert activity is attached as a full-screen intent.
        boolean asHeadsup = pref.getBoolean("AAHP" + id, true);
        boolean floating = pref.getBoolean("AFSP" + id, false);

        final NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        int birthdayCount = birthdays.size();
        // The counter cycles through 1 to 100: a stored 101 is read back as 1, so the 101st
        // posting reuses the first id and replaces that notification if it is still shown.
        int notificationId = pref.getInt("ANIP", 1);
        if (notificationId > 100)
            notificationId = 1;

        // The alert activity receives the alarm id as "AI" and the notification id as "ANI".
        Intent alertIntent = new Intent(c, AlertActivity.class);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("AI", id);
        alertIntent.putExtra("ANI", notificationId);

        // The notification id as request code keeps each notification's alert intent and extras.
        PendingIntent contentIntent = PendingIntent.getActivity(c, notificationId, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // With one event, the title is its subtitle and the text its name with age. Tapping views
        // the contact by lookup key.
        if (birthdayCount == 1) {
            Birthday bdInfo = birthdays.get(0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
                    .setSmallIcon(R.drawable.ic_stat_cake)
                    .setContentTitle(bdInfo.subtitle)
                    .setContentText(bdInfo.name + " " + bdInfo.getAgeText(c));

            builder.setCategory(NotificationCompat.CATEGORY_EVENT);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            if (asHeadsup)
                builder.setAutoCancel(true);

            if (soundUri.length() > 0) {
                Uri uri = Uri.parse(soundUri);
                if (uri != null)
                    builder.setSound(uri);
            }

            Intent contactIntent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, bdInfo.lookupKey), ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            builder.setContentIntent(PendingIntent.getActivity(c, 0, contactIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            if (floating)
                builder.setFullScreenIntent(contentIntent, true);
            nm.notify(notificationId, builder.build());
        } else if (birthdayCount > 1) {
            Birthday bdInfo = birthdays.get(0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
                    .setSmallIcon(R.drawable.ic_stat_cake)
                    .setContentTitle(getEventCountLabel(c, birthdayCount))
                    .setContentText(bdInfo.getDistanceText(c, ""));

            builder.setCategory(NotificationCompat.CATEGORY_EVENT);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            for (Birthday bd : birthdays)
                style.addLine(bd.name + " " + bd.subtitle);
            style.setSummaryText(bdInfo.getDistanceText(c, ""));

            builder.setStyle(style);

            if (asHeadsup)
                builder.setAutoCancel(true);

            if (soundUri.length() > 0) {
                Uri uri = Uri.parse(soundUri);
                if (uri != null)
                    builder.setSound(uri);
            }

            Intent intent = new Intent(c, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            if (floating)
                builder.setFullScreenIntent(contentIntent, true);

            nm.notify(notificationId, builder.build());
        }
        // Also reached for an empty list. For example, a stored 100 posts with id 100 and saves
        // 101, which the next run reads as 1.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ANIP", notificationId + 1);
        editor.apply();

        return true;
    }

    @Override
    public final void doWork(final Intent intent) {

        String action = intent.getAction();

        Context context = getApplicationContext();

        // Any other action does nothing. Only action_update can show alarm 0 and only
        // action_update_1 alarm 1; boot and the silent update show no notification.
        if (action.equals("com.belrozo.birthdaymanager.action_update") ||
                action.equals("com.belrozo.birthdaymanager.action_update_1") ||
                action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                action.equals("com.belrozo.birthdaymanager.action_update_silent")) {

            // Rescheduling comes first, so the daily alarms stay chained even when the permission
            // check below returns early.
            UpdateUIReceiver.scheduleAllAlarms(context);

            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                return;

            ContactEventReader repository = new ContactEventReader(context);
            SharedPreferences pref = context.getSharedPreferences("Brat", Context.MODE_PRIVATE);

            boolean successful = true;

            // A disabled alarm ("ASP" + id false; the default is true for 0 and false for 1) skips
            // the notification and counts as success.
            if (action.equals("com.belrozo.birthdaymanager.action_update") &&
                    pref.getBoolean("ASP" + 0, true)) {
                successful = showAlarmNotification(context, repository, 0, pref);
            }

            if (successful &&
                    action.equals("com.belrozo.birthdaymanager.action_update_1") &&
                    pref.getBoolean("ASP" + 1, false)) {
                successful = showAlarmNotification(context, repository, 1, pref);
            }

            // On success, every action except boot refreshes all placed days and list widgets with
            // the same reader and preferences. On failure, the same action is retried 50 minutes
            // later.
            if (successful) {
                if (!action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    // refresh all widgets

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DaysWidget.class));
                    for (int appWidgetId : appWidgetIds)
                        DaysWidget.updateWidget(context, appWidgetManager, appWidgetId, repository, pref);

                    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ListWidget.class));
                    for (int appWidgetId : appWidgetIds)
                        ListWidget.updateWidget(context, appWidgetManager, appWidgetId, repository, pref);
                }
            }
            else {
                // reschedule in 50 minutes
                scheduleUpdateAfter(context, action, 50);
            }
        }
    }
}
