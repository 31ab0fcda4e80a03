/*
 * Shares the reports when the dialog's OK button is pressed. Each report becomes one line of
 * name:language:details, sent through BelroZoApp.sendReport with the activity.
 */
package com.belrozo.birthdaymanager;

import android.content.DialogInterface;

import com.belrozo.common.BelroZoApp;

import java.util.List;

final class ReportShareListener implements DialogInterface.OnClickListener
{
	final ContactsLoaderCallbacks owner;
	final List<EventReport> reportItems;
	
	ReportShareListener(ContactsLoaderCallbacks owner, List<EventReport> items)
	{
		this.owner = owner;
		reportItems = items;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		StringBuilder builder = new StringBuilder();
		for(EventReport item : reportItems)
		{
			
			builder.append(item.name);
			builder.append(":");
			builder.append(item.language);
			builder.append(":");
			builder.append(item.details);
			builder.append("\n");
		}
		// An empty report list builds nothing, so no report is sent.
		if(builder.length() > 0)
		{
			BelroZoApp.sendReport(owner.activity, builder.toString(), owner.activity.getResources());
		}
	}
}
