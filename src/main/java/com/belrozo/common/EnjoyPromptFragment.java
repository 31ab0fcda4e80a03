/*
 * Shows a question with Yes and No buttons built from the app name given in its arguments, and
 * leaves the answer flow to swappable click listeners. Yes leads to a rate request through
 * EnjoyRateListener and No leads to a feedback request through EnjoyFeedbackListener; each
 * rewrites the shared messageView and buttons in place. Answers reach the host activity through
 * relayChoice while the fragment is attached.
 */
package com.belrozo.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class EnjoyPromptFragment extends Fragment {
	
	private EnjoyHostListener hostListener;
	private EnjoyPromptListener promptListener;
	String appName;

	/**
	 * Package-private so the click listeners can rewrite the text and rebind the buttons without a
	 * new view.
	 */
	TextView messageView;
    Button yesButton;
    Button noButton;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.steps_prompt_fragment, container, false);
		yesButton = (Button) view.findViewById(ViewIds.btnYes);
        noButton = (Button) view.findViewById(ViewIds.btnNot);
        messageView = (TextView)view.findViewById(ViewIds.tvPromptQuestion);
		// appName is set in onCreate, which runs before onCreateView, so it is ready here when the
		// arguments carried it.
		String message = getActivity().getResources().getString(StringIds.common_enjoy_prompt, appName);
		messageView.setText(message);
        yesButton.setText(StringIds.common_enjoy_yes);
        noButton.setText(StringIds.common_enjoy_not);
        yesButton.setOnClickListener(new EnjoyRateListener(this));
        noButton.setOnClickListener(new EnjoyFeedbackListener(this));
        return view;
	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		
		// Dropping the activity references after detach means any later relayChoice is silently
		// ignored.
		promptListener = null;
		hostListener = null;
	}

	/**
	 * Forwards the answer unchanged to the host's EnjoyPromptListener, or does nothing once
	 * detached.
	 */
	public final void relayChoice(int choice) {
		if (promptListener != null) {
			promptListener.onPromptAnswer(choice);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    FragmentActivity activity = getActivity();
		if (activity instanceof EnjoyHostListener) {
			hostListener = (EnjoyHostListener)activity;
		}
		// The host activity must implement EnjoyPromptListener for this cast to succeed, unlike
		// the optional EnjoyHostListener above.
		promptListener = (EnjoyPromptListener)activity;
	    if (getArguments() != null) {
	    	appName = getArguments().getString("param_app_name");
	    }
	}

}
