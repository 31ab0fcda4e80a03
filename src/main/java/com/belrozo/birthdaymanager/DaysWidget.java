/*
 * Home-screen widget that marks which of today and the next five days have a contact event.
 * updateWidget loads events, sets six day flags, colours the views from per-widget keys in the
 * "Brat" preferences, and wires taps to the main screen and the config activity. onUpdate redraws
 * widgets only when contacts may be read. onDeleted drops the colour keys, and onEnabled schedules
 * alarms.
 */
package com.belrozo.birthdaymanager;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DaysWidget extends AppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                    ContactEventReader reader, SharedPreferences preferences) {
        // Index i stands for i days from today, so slot 0 is today and slot 5 is five days ahead;
        // every slot starts false.
        ArrayList<Boolean> eventDays = new ArrayList<>(6);
        for (int i=0;i<6;i++){
            eventDays.add(false);
        }
        ArrayList<Birthday> birthdays = reader.loadEvents();
        if (birthdays != null) {
            for (Birthday birthday : birthdays) {
                // Only events under six days away set a flag: daysUntil 3 sets slot 3, while 10 is
                // skipped.
                if (birthday.daysUntil < 6) {
                    eventDays.set(birthday.daysUntil, true);
                }
            }
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.days_widget);
        // Keys match those DaysWidgetConfigActivity saves; a widget never configured falls back to
        // resource colours.
        int daysWidgetBgColor = preferences.getInt("CWBGP" + appWidgetId, ContextCompat.getColor(context, R.color.widget_bg));
        int daysWidgetDefaultTextColor = preferences.getInt("CRP" + appWidgetId, ContextCompat.getColor(context, R.color.regular_black));
        int daysWidgetTodayTextColor = preferences.getInt("CTP" + appWidgetId, ContextCompat.getColor(context, R.color.today));
        int daysWidgetConfigColor = preferences.getInt("CCP" + appWidgetId, ContextCompat.getColor(context, R.color.config));
        views.setInt(R.id.llDaysWidgetMain, "setBackgroundColor", daysWidgetBgColor);
        views.setInt(R.id.img_settings, "setBackgroundColor", daysWidgetConfigColor);
        Calendar calendar = Calendar.getInstance();
        // Pattern "E" gives the short weekday name in the default locale, of which only the first
        // letter is shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.getDefault());
        // Today is shown by swapping between two drawables rather than by a letter.
        if (eventDays.get(0)) {
            views.setInt(R.id.iv1, "setImageResource", R.drawable.ic_widhet_h);
        } else {
            views.setInt(R.id.iv1, "setImageResource", R.drawable.ic_widget_def);
        }
        // The calendar moves one day ahead before each use, so pass i labels the day i days from
        // today in dayTextIds[i].
        for (int i = 1; i < 6; i++) {
            calendar.add(Calendar.DATE, 1);
            String dayOfWeek = dateFormat.format(calendar.getTime()).substring(0, 1);
            views.setTextViewText(dayTextIds[i], dayOfWeek);
            if (eventDays.get(i)) {
                views.setInt(dayTextIds[i], "setTextColor", daysWidgetTodayTextColor);
            } else {
                views.setInt(dayTextIds[i], "setTextColor", daysWidgetDefaultTextColor);
            }
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        // A different request code per widget keeps each widget's PendingIntent separate.
        PendingIntent pIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent, 0);
        views.setOnClickPendingIntent(R.id.llDaysWidgetMain, pIntent);

        Intent configIntent = new Intent(context, DaysWidgetConfigActivity.class);
        configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras do not make PendingIntents differ, so the per-widget request code stops a second
        // widget from reusing the first one's intent and its widget id.
        PendingIntent cpIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, 0);
        views.setOnClickPendingIntent(R.id.img_settings, cpIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Without contacts permission, every widget keeps its current content.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactEventReader reader= new ContactEventReader(context);
            SharedPreferences preferences =context.getSharedPreferences("Brat", Context.MODE_PRIVATE);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId, reader, preferences);
            }
        }
    }
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        UpdateUIReceiver.scheduleAllAlarms(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences preferences=context.getSharedPreferences("Brat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        // Removes the background, regular, highlight and settings icon colour keys of each deleted
        // widget.
        for (int appWidgetId : appWidgetIds){
            editor.remove("CWBGP" + appWidgetId);
            editor.remove("CRP" + appWidgetId);
            editor.remove("CTP" + appWidgetId);
            editor.remove("CCP" + appWidgetId);
        }
        editor.apply();
    }

    /**
     * Entry 0 is a placeholder because slot 0 is the image; entries 1 to 5 match the loop in
     * updateWidget.
     */
    private static final int[] dayTextIds=new int[]{0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5};
}
