/*
 * One account type's report: its name, the default locale's ISO3 language and capped details.
 */
package com.belrozo.birthdaymanager;

public final class EventReport
{
	final ContactEventsLoader owner;

	public EventReport(ContactEventsLoader loader)
	{
		owner = loader;
	}

	public String name;
	public String language;
	public String details;
}
