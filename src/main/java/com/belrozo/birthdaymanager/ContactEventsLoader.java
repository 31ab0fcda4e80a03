/*
 * Builds, off the main thread, reports of contact event dates that BirthdayDateParser cannot read.
 * loadInBackground checks READ_CONTACTS, takes the entries from loadRawEvents and sorts each date
 * into its account's ReportGroup by parse outcome. Only groups with at least one failure become an
 * EventReport. The finished list is held in results across stop and start, handed over again by
 * onStartLoading, and dropped on reset so the next start reloads.
 */
package com.belrozo.birthdaymanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * For each account type, builds a report of event dates that the parser cannot read. The report also
 * lists that account's readable dates for comparison.
 */
final class ContactEventsLoader extends AsyncTaskLoader<List<EventReport>>
{
	private List<EventReport> results;
	public ContactEventsLoader(Context context)
	{
		super(context);
	}

	/**
	 * Items are kept only when not reset, and passed to the superclass only when also started.
	 */
	private void deliver(List<EventReport> items)
	{
		if(!isReset())
		{
			results = items;
			if (isStarted())
			{
				super.deliverResult(items);
			}
		}
	}
	
	@Override
	public final void deliverResult(List<EventReport> items)
	{
		deliver(items);
	}

	@Override
	public final List<EventReport> loadInBackground()
	{
		List<EventReport> reports = new ArrayList<EventReport>();
		// Without READ_CONTACTS the empty list is returned, so no report follows.
		if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			ContactEventReader eventReader = new ContactEventReader(getContext());
			final Locale locale = Locale.getDefault();
			// The three-letter ISO language code of the default locale, such as eng for English,
			// stored on every report.
			final String language = locale.getISO3Language();
			final ArrayList<RawEventEntry> entries = eventReader.loadRawEvents();
			final Map<String, ReportGroup> groups = new HashMap<String, ReportGroup>();
			for(RawEventEntry entry : entries)
			{
				if(!groups.containsKey(entry.accountType))
				{
					groups.put(entry.accountType, new ReportGroup(this));
				}
				ReportGroup report = groups.get(entry.accountType);
				Calendar cal = BirthdayDateParser.parse(entry.eventDate, locale);
				if(cal != null)
				{
					report.successes.add(entry.eventDate);
				}
				else
				{
					report.failures.add(entry.eventDate);
				}
			}
			// Iterates a HashMap, so the order of reports across account types is not fixed.
			for(Map.Entry<String, ReportGroup> entry : groups.entrySet())	
			{
				if(entry.getValue().failures.size() > 0)
				{
					// The details text reads like Fails:a+b+Succ:c+ for failures a and b and
					// success c.
					StringBuilder builder = new StringBuilder();
					builder.append("Fails:");
					for(String failure : entry.getValue().failures)
					{
						builder.append(failure).append("+");
					}
					builder.append("Succ:");
					for(String success : entry.getValue().successes)
					{
						builder.append(success).append("+");
					}
					String result = builder.toString();
					// Capped at 512 characters, which can cut through the success list or even the
					// failure list.
					if(result.length() > 512)
					{
						result = result.substring(0, 512);
					}
					EventReport report = new EventReport(this);
					report.name = entry.getKey();
					report.language = language;
					report.details = result;
					reports.add(report);
				}
			}
			
				
		}
		return reports;
	}	


	@Override
	protected final void onStartLoading()
	{
		// Results already built are handed over again; only when there are none is forceLoad() called.
		if(results != null)
			deliver(results);
        if (results == null)
        {
        	forceLoad();
        }		
	}
	
    /*
     * @see android.support.v4.content.Loader#onStopLoading()
     */
    @Override
    protected final void onStopLoading()
    {
        // Cancels a running load; results are kept for the next start.
        cancelLoad();
    }

    /*
     * @see android.support.v4.content.Loader#onReset()
     */
    @Override
    protected final void onReset()
    {
        cancelLoad();
        if(results != null)
        {
        	results = null;
        }
    }
}
