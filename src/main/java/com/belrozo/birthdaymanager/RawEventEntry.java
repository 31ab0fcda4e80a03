/*
 * One non-empty event date string paired with its raw contact's account type.
 */
package com.belrozo.birthdaymanager;

final class RawEventEntry
{
	final ContactEventReader owner;

	RawEventEntry(ContactEventReader owner)
	{
		this.owner = owner;
	}

	public String accountType;
	public String eventDate;
}
