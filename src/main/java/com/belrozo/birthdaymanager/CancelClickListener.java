/*
 * Handles the cancel button of the date-report dialog. Its onClick is empty, so pressing it only
 * lets the dialog close.
 */
package com.belrozo.birthdaymanager;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final ContactsLoaderCallbacks owner;

	CancelClickListener(ContactsLoaderCallbacks owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		
	}
}
