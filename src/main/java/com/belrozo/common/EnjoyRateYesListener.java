/*
 * Handles a click by opening a market: URI built from the running app's package name, then
 * reporting its answer code to EnjoyPromptFragment.
 */
package com.belrozo.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Yes" to rating: opens the app's store page and tells the host (answer 1).
 */
final class EnjoyRateYesListener implements View.OnClickListener {

	final EnjoyPromptFragment owner;
	final Activity activity;

	EnjoyRateYesListener(EnjoyPromptFragment owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// If no installed app handles the market: URI, startActivity throws
		// ActivityNotFoundException and the answer below is never relayed.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		owner.relayChoice(1);
	}
}
