/*
 * Callback through which the host activity receives the answer EnjoyPromptFragment relays.
 */
package com.belrozo.common;

public interface EnjoyPromptListener {
	void onPromptAnswer(int answer);
}
