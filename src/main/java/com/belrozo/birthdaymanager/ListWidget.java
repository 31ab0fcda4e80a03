/*
 * Home-screen widget listing up to 50 contact events in the order the reader returns them.
 * updateWidget reads the widget's colours and display mode from the "Brat" preferences and loads
 * the events. It then shows either a no-events layout or one row view per event, coloured by how
 * close the event is. onUpdate redraws only when contacts may be read, onEnabled schedules alarms,
 * and onDeleted removes every per-widget key updateWidget reads.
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
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListWidget extends AppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                    ContactEventReader reader, SharedPreferences preferences) {

        // Six colours are keyed by a prefix plus the widget id, with resource colours for keys
        // never saved; DaysWidget shares the CWBGP, CRP, CTP and CCP prefixes.
        int listWidgetBgColor = preferences.getInt("CWBGP" + appWidgetId, ContextCompat.getColor(context, R.color.widget_bg));
        int listWidgetDefaultTextColor = preferences.getInt("CRP" + appWidgetId, ContextCompat.getColor(context, R.color.regular_black));
        int listWidgetTodayTextColor = preferences.getInt("CTP" + appWidgetId, ContextCompat.getColor(context, R.color.today));
        int listWidgetTomorrowTextColor = preferences.getInt("CTMP" + appWidgetId, ContextCompat.getColor(context, R.color.tomorrow));
        int listWidgetWeekTextColor = preferences.getInt("CWP" + appWidgetId, ContextCompat.getColor(context, R.color.week));
        int listWidgetConfigColor = preferences.getInt("CCP" + appWidgetId, ContextCompat.getColor(context, R.color.config));
        // display mode: 0 date only, 1 date and name, 2 name on a second line
        int listDisplay = preferences.getInt("DP" + appWidgetId, 1);

        Intent intent = new Intent(context, MainActivity.class);
        // The widget id as request code keeps each widget's PendingIntent separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 0);
        RemoteViews remoteViews;

        ArrayList<Birthday> birthdays = reader.loadEvents();

        // With no events, the no-events layout is used as is: the colours and config button below
        // are skipped, and only the tap intent at the end is set.
        if (birthdays == null || birthdays.size() == 0) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.list_widget_no_events);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.list_widget);
            // The row container is emptied so that rows are rebuilt from scratch on each update.
            remoteViews.removeAllViews(R.id.llListWidgetMain);
            remoteViews.setInt(R.id.llListWidget, "setBackgroundColor", listWidgetBgColor);
            remoteViews.setInt(R.id.img_settings, "setBackgroundColor", listWidgetConfigColor);
            Intent intentWidgetConfig = new Intent(context, ListWidgetConfigActivity.class);
            intentWidgetConfig.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intentWidgetConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The per-widget request code keeps apart config intents that differ only in their id
            // extra.
            PendingIntent pendingIntentWidgetConfig = PendingIntent.getActivity(context, appWidgetId, intentWidgetConfig, 0);
            remoteViews.setOnClickPendingIntent(R.id.img_settings, pendingIntentWidgetConfig);
            SimpleDateFormat dateFormat = ContactEventReader.createDateFormat();
            // At most 50 rows are added: 73 events give 50 rows and 12 give 12.
            int count = birthdays.size() >= 50 ? 50 : birthdays.size();
            for (int i = 0; i < count; i++) {
                RemoteViews rv;
                // Mode 2 needs the two-line row layout, while modes 0 and 1, and any other stored
                // value, use the single-line one.
                if (listDisplay == 2) {
                    rv = new RemoteViews(context.getPackageName(), R.layout.list_widget_item_two);
                } else {
                    rv = new RemoteViews(context.getPackageName(), R.layout.list_widget_item);
                }
                Birthday birthday = birthdays.get(i);
                int textColor;
                // Colour depends on distance: 0 days uses today, 1 uses tomorrow, 2 to 6 use week,
                // and 7 or more use regular, so daysUntil 4 takes the week colour.
                if (birthday.daysUntil == 0) {
                    textColor = listWidgetTodayTextColor;
                } else if (birthday.daysUntil == 1) {
                    textColor = listWidgetTomorrowTextColor;
                } else if (birthday.daysUntil < 7) {
                    textColor = listWidgetWeekTextColor;
                } else {
                    textColor = listWidgetDefaultTextColor;
                }
                rv.setInt(R.id.tvListWidgetItemDate, "setTextColor", textColor);
                rv.setInt(R.id.tvListWidgetItemName, "setTextColor", textColor);
                // The date is shown in every mode, using the shared format from
                // ContactEventReader.
                rv.setTextViewText(R.id.tvListWidgetItemDate, dateFormat.format(birthday.birthDate));
                if (listDisplay == 0) {
                    rv.setViewVisibility(R.id.tvListWidgetItemName, View.GONE);
                } else if (listDisplay == 2) {
                    rv.setInt(R.id.tvListWidgetItemSecondLine, "setTextColor", textColor);
                    // In two-line mode the name view carries the subtitle and age text and the
                    // second line carries the name, all in the row colour.
                    rv.setTextViewText(R.id.tvListWidgetItemName, " " + birthday.subtitle + " " + birthday.getAgeText(context));
                    rv.setTextViewText(R.id.tvListWidgetItemSecondLine, birthday.name);
                } else {
                    rv.setTextViewText(R.id.tvListWidgetItemName, birthday.name);
                }
                remoteViews.addView(R.id.llListWidgetMain, rv);
            }
        }
        // Set after either layout is chosen, so a tap opens the main screen even when there are no
        // events.
        remoteViews.setOnClickPendingIntent(R.id.llListWidget, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Without contacts permission, the widgets keep their last content.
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
        // Removes all seven per-widget keys, including the display mode DP that DaysWidget never
        // uses.
        for (int appWidgetId : appWidgetIds){
            editor.remove("CWBGP" + appWidgetId);
            editor.remove("CRP" + appWidgetId);
            editor.remove("CTP" + appWidgetId);
            editor.remove("CTMP" + appWidgetId);
            editor.remove("CWP" + appWidgetId);
            editor.remove("DP" + appWidgetId);
            editor.remove("CCP" + appWidgetId);
        }
        editor.apply();
    }
}
