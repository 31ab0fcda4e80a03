/*
 * Handles a tap on the prompt's No button by turning the same fragment into a feedback request: it
 * rewrites the message and both button labels, then replaces both click listeners so the next tap
 * reaches the feedback Yes/Not handlers.
 */
package com.belrozo.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

final class EnjoyFeedbackListener implements View.OnClickListener {

	final EnjoyPromptFragment owner;

	EnjoyFeedbackListener(EnjoyPromptFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
        // Would like to get some feedback
		
		owner.messageView.setText(StringIds.common_enjoy_feedback_prompt);
		owner.yesButton.setText(StringIds.common_enjoy_feedback_yes);
		owner.noButton.setText(StringIds.common_enjoy_feedback_not);
		
		// The owner must still be attached, because its activity supplies the context and
		// resources handed to the next handlers.
		Context context = owner.getActivity();
		Resources resources = context.getResources();
		
		owner.yesButton.setOnClickListener(new EnjoyFeedbackYesListener(owner, resources, context));
		owner.noButton.setOnClickListener(new EnjoyFeedbackNotListener(owner, context));
	}

}
