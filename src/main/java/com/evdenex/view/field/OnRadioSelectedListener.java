package com.evdenex.view.field;

/**
 * Called when an option of a radio or checkbox field has been picked.
 */
public interface OnRadioSelectedListener {
	void onSelected();
}
