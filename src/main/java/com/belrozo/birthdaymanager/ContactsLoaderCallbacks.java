/*
 * Drives the date-report loader for the main activity. Any loader id gets a new
 * ContactEventsLoader, but only id 1 is acted on when it finishes. A fixed preference value is
 * then written, a dialog showing the first report's details appears if any report exists, and the
 * loader is destroyed.
 */
package com.belrozo.birthdaymanager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.List;

final class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<EventReport>>
{
	final MainActivity activity;
	public ContactsLoaderCallbacks(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Loader<List<EventReport>> onCreateLoader(int id, Bundle args)
	{
		return new ContactEventsLoader(activity);
	}
	
	@Override
	public final void onLoadFinished(Loader<List<EventReport>> loader, List<EventReport> data)
	{
		switch(loader.getId())
		{
			case 1:
			{
				// Written on every finish of loader 1, even when no dialog follows.
				activity.getSharedPreferences("Brat", Context.MODE_PRIVATE).edit().putInt("TFPR", 400).apply();
				if(data.size() > 0)
				{
					String details = data.get(0).details;
					// Only the first 30 characters of the first report go into the message, while
					// OK shares every report in data.
					if(details.length() > 30)
					{
						details = details.substring(0, 30);
					}
					String message = activity.getResources().getString(R.string.bad_format_message, details);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setCancelable(true);
					builder.setMessage(message);
				
					builder.setTitle(R.string.main_activity_name);
					builder.setPositiveButton(android.R.string.ok, new ReportShareListener(this, data));
					builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
					AlertDialog dialog = builder.create();
					dialog.show();
					
				}
				// Destroying the loader stops it from delivering its cached results again on a
				// later start.
				activity.getSupportLoaderManager().destroyLoader(loader.getId());
				break;
			}
		}
	}

	@Override
	public final void onLoaderReset(Loader<List<EventReport>> loader)
	{
	}
}
