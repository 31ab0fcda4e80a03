/*
 * Handles a click by passing a fixed answer code to its EnjoyPromptFragment; no activity is
 * started, and the next step is left to the host.
 */
package com.belrozo.common;

import android.app.Activity;
import android.view.View;

/**
 * "No" to rating: only tells the host (answer 2).
 */
final class EnjoyRateNotListener implements View.OnClickListener {

	final EnjoyPromptFragment owner;
	final Activity activity;

	EnjoyRateNotListener(EnjoyPromptFragment owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		owner.relayChoice(2);
	}
}
