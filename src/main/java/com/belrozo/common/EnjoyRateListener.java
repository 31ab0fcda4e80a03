/*
 * Handles a tap on the prompt's Yes button by turning the fragment into a rate request: new
 * message and labels, then new Yes/Not listeners replace the current ones on the same buttons.
 */
package com.belrozo.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class EnjoyRateListener implements View.OnClickListener {
	
	final EnjoyPromptFragment owner;
	
	EnjoyRateListener(EnjoyPromptFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
        // Would like to ask to rate
		
		owner.messageView.setText(StringIds.common_enjoy_rate_prompt);
		owner.yesButton.setText(StringIds.common_enjoy_rate_yes);
		owner.noButton.setText(StringIds.common_enjoy_rate_not);
		
		// Taken at tap time while attached; both rate handlers receive this activity.
		FragmentActivity activity = owner.getActivity();
		
		owner.yesButton.setOnClickListener(new EnjoyRateYesListener(owner, activity));
		owner.noButton.setOnClickListener(new EnjoyRateNotListener(owner, activity));

	}

}
