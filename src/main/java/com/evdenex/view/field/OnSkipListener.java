package com.evdenex.view.field;

/**
 * Called when the user asks to go on to the next step.
 */
public interface OnSkipListener {
	void onSkip();
}
