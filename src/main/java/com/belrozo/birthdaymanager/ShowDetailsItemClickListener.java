/*
 * Handles a tap on a birthday row. From API level 14 it opens a calendar view at the row's next
 * birthday; below that, it asks MainActivity to show the contact by its lookup key.
 */
package com.belrozo.birthdaymanager;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

final class ShowDetailsItemClickListener implements AdapterView.OnItemClickListener
{
    final BirthdaysFragment fragment;

	ShowDetailsItemClickListener(BirthdaysFragment f) {
		fragment = f;
	}

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Nothing happens until the fragment has both its activity and its list.
        if (fragment.activity != null && fragment.birthdays != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Calendar beginTime = Calendar.getInstance();
                beginTime.setTime(fragment.birthdays.get(position).birthDate);
                long startMillis = beginTime.getTimeInMillis();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The data URI is CalendarContract.CONTENT_URI followed by "time" and the start in
                // milliseconds, the form calendar apps open with ACTION_VIEW.
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, startMillis);
                intent.setData(builder.build());
                // A failure to start, such as no app handling the intent, is swallowed, and the
                // tap then does nothing.
                try {
                    fragment.activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
            else {
                fragment.activity.showContactDetails(fragment.birthdays.get(position).lookupKey);
            }
        }
    }
}
