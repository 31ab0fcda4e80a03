/*
 * Draws each Birthday as a list row: the name coloured by how near the birthday is, a date line
 * with subtitle and age text, and a contact badge. Colours are read once, in the constructor, from
 * private preferences with colour resources as defaults, so a later preference change needs a new
 * adapter. Photos are loaded per row only if the contacts permission was granted when the adapter
 * was built.
 */
package com.belrozo.birthdaymanager;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.ArrayList;

final class BirthdayListAdapter extends ArrayAdapter<Birthday> {

    /**
     * Package-visible so that FocusListenerWrapper can set the activity's refreshPending flag.
     */
    final MainActivity activity;
    private final ArrayList<Birthday> birthdays;
    private final int todayColor;
    private final int tomorrowColor;
    private final int weekColor;
    private final int regularColor;
    /**
     * Stays null without the READ_CONTACTS permission, and then no row starts a photo task.
     */
    private ContactEventReader contactsReader;

    BirthdayListAdapter(MainActivity mainActivity, ArrayList<Birthday> list) {
        // The superclass inflates or reuses the item layout and fills the name view from
        // Birthday.toString.
        super(mainActivity, R.layout.activity_main_item, R.id.tvMainActivityListItemName, list);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            contactsReader = new ContactEventReader(mainActivity);
        }
        activity = mainActivity;
        birthdays = list;

        SharedPreferences myPreferences = activity.getApplicationContext().getSharedPreferences("Brat", Context.MODE_PRIVATE);
        todayColor     = myPreferences.getInt("CTP",  ContextCompat.getColor(activity, R.color.today));
        tomorrowColor  = myPreferences.getInt("CTMP", ContextCompat.getColor(activity, R.color.tomorrow));
        weekColor      = myPreferences.getInt("CWP",  ContextCompat.getColor(activity, R.color.week));
        // The stored flag, true by default, picks both the preference key and the default resource
        // for the regular colour.
        if (myPreferences.getBoolean("BBP", true)) {
            regularColor = myPreferences.getInt("CRP", ContextCompat.getColor(activity, R.color.regular_black));
        }
        else {
            regularColor = myPreferences.getInt("CRWP", ContextCompat.getColor(activity, R.color.regular_white));
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);

        // The same list was given to super, so the positions agree.
        Birthday currentBD = birthdays.get(position);

        TextView tv = (TextView)itemView.findViewById(R.id.tvMainActivityListItemName);// новое имя
        tv.setText(currentBD.name);                                                    // новый текст
        tv.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        tv.setTypeface(null, Typeface.BOLD);

        TextView dateTv = (TextView)itemView.findViewById(R.id.tvMainActivityListItemDate);// новый текущий день рождения

        // 0 takes the today colour, 1 the tomorrow colour, 2 to 6 the week colour, and 7 or more
        // the regular one; a negative count would also get the week colour.
        switch (currentBD.daysUntil)
        {
            case 0:  tv.setTextColor(todayColor);    break;
            case 1:  tv.setTextColor(tomorrowColor); break;
            default: {
                if (currentBD.daysUntil < 7) {
                    tv.setTextColor(weekColor);
                }
                else {
                    tv.setTextColor(regularColor);
                }
            }
        }
        // birthDate must already have been set by computeNextBirthday.
        dateTv.setText(ContactEventReader.createDateFormat().format(currentBD.birthDate)+" "+currentBD.subtitle+" "+ currentBD.getAgeText(activity));
        dateTv.setTextColor(regularColor);

        QuickContactBadge badge = (QuickContactBadge) itemView.findViewById(R.id.qcbImage);
        badge.assignContactUri(currentBD.photoUri);
        badge.setTag(currentBD);
        // The badge's existing focus listener is kept inside the wrapper, so it still runs. A
        // recycled badge's wrapper is replaced, not wrapped again.
        View.OnFocusChangeListener previous = badge.getOnFocusChangeListener();
        badge.setOnFocusChangeListener(new FocusListenerWrapper(this, previous instanceof FocusListenerWrapper ? ((FocusListenerWrapper) previous).listener : previous));
        if (contactsReader != null) {
            // Each call starts a new task, a recycled row included.
            new ContactPhotoTask(contactsReader, currentBD, badge).execute();
        }

        return itemView;
    }
}
