package com.belrozo.birthdaymanager;

import java.util.ArrayList;

/**
 * One account type's date strings, split by whether BirthdayDateParser.parse read them.
 */
final class ReportGroup 
{
	final ContactEventsLoader owner;

	ReportGroup(ContactEventsLoader owner)
	{
		this.owner = owner;
		successes = new ArrayList<String>();
		failures = new ArrayList<String>();
	}
    public final ArrayList<String> successes;
    public final ArrayList<String> failures;
}
