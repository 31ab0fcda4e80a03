/*
 * Handles a click by starting the share chooser through BelroZoApp.sendReport with the feedback
 * string, then passing its answer code to EnjoyPromptFragment.
 */
package com.belrozo.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * "Yes" to feedback: sends a feedback message the way a report is sent, and tells the host
 * (answer 3).
 */
final class EnjoyFeedbackYesListener implements View.OnClickListener {

	final EnjoyPromptFragment owner;
	final Resources resources;
	final Context context;

	EnjoyFeedbackYesListener(EnjoyPromptFragment owner, Resources resources, Context context) {
		this.owner = owner;
		this.resources = resources;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		BelroZoApp.sendReport(context, resources.getString(StringIds.common_feedback_text), resources);
		// The host hears the answer only after the chooser was started; JobsTest expects this code
		// to end up under "ENJOY_ANSWER".
		owner.relayChoice(3);
	}
}
