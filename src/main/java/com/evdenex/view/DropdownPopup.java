/*
 * Configures LCPopWindow with a listener that writes each item's String.valueOf text into its row
 * and passes a tapped row's position and item to a single OnSelectListener. setOnSelectListener
 * and setOnItemSelectedListener fill the same field, so the last call wins. One of them must be
 * called before a row is tapped.
 */
package com.evdenex.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter drop-down shown under a header: LCPopWindow's default list, reporting the tapped row.
 */
public class DropdownPopup<T> extends LCPopWindow<T> {

	public interface OnSelectListener {
		void onSelect(int position, Object value);
	}

	private OnSelectListener onSelectListener;

	public DropdownPopup(Activity activity) {
		super(activity);
		setOnPopListener(new OnPopListener<T>() {
			@Override
			public void dismissPop() {
			}

			@Override
			public void onItemClick(T t, int position) {
				onSelectListener.onSelect(position, t);
			}

			@Override
			public void initTextView(TextView tv, T t) {
				tv.setText(String.valueOf(t));
			}
		});
	}

	public void setItems(List<T> items) {
		// Copies the items into a new ArrayList, so later changes to the caller's list do not
		// reach the popup.
		setDates(new ArrayList<T>(items));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public void setOnItemSelectedListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public void showBelow(View anchor) {
		showPopWin(anchor);
	}
}
