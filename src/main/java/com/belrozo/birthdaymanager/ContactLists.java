/*
 * Result of findContactsWithoutEvents: the loaded events, plus the contacts that have none.
 */
package com.belrozo.birthdaymanager;

import java.util.ArrayList;

final class ContactLists 
{
	final ContactEventReader owner;
	public ArrayList<Birthday> contacts;
	public ArrayList<Birthday> events;
	ContactLists(ContactEventReader owner)
	{
		this.owner = owner;
	}
}
