/*
 * Handles a button click by passing a fixed answer code to its EnjoyPromptFragment, which decides
 * what comes next; no screen is opened.
 */
package com.belrozo.common;

import android.content.Context;
import android.view.View;

/**
 * "No" to feedback: only tells the host (answer 4).
 */
final class EnjoyFeedbackNotListener implements View.OnClickListener {

	final EnjoyPromptFragment owner;
	final Context context;

	EnjoyFeedbackNotListener(EnjoyPromptFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		owner.relayChoice(4);
	}
}
