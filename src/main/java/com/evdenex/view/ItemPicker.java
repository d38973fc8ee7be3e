package com.evdenex.view;

import android.app.Activity;

/**
 * Step list popup: an OptionPicker used through its OnItemSelectedListener.
 */
public class ItemPicker<T> extends OptionPicker<T> {

	public ItemPicker(Activity activity) {
		super(activity);
	}
}
