/*
 * Configures LCPopWindow with a listener that shows each item as String.valueOf text and offers a
 * tapped item to up to three optional listeners. Each listener kind has its own field and setter,
 * and any number of them may be set at once.
 */
package com.evdenex.view;

import android.app.Activity;
import android.widget.TextView;

/**
 * Option list popup (LCPopWindow's default list); a tapped row goes to whichever listener is set.
 */
public class OptionPicker<T> extends LCPopWindow<T> {

	public interface OnClickTypeListener {
		void onTypeChanged(String type);
	}

	public interface OnSelectListener {
		void onSelect(String text);
	}

	public interface OnItemSelectedListener<T> {
		void onItemSelected(int position, T item);
	}

	private OnClickTypeListener onClickTypeListener;
	private OnSelectListener onSelectListener;
	private OnItemSelectedListener<T> onItemSelectedListener;

	public OptionPicker(Activity activity) {
		super(activity);
		setOnPopListener(new OnPopListener<T>() {
			@Override
			public void dismissPop() {
			}

			@Override
			public void onItemClick(T t, int position) {
				// The listeners run in a fixed order: type, then text, then position with item.
				// The first two receive the same String.valueOf text, and unset listeners are
				// skipped.
				if (onClickTypeListener != null) {
					onClickTypeListener.onTypeChanged(String.valueOf(t));
				}
				if (onSelectListener != null) {
					onSelectListener.onSelect(String.valueOf(t));
				}
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(position, t);
				}
			}

			@Override
			public void initTextView(TextView tv, T t) {
				tv.setText(String.valueOf(t));
			}
		});
	}

	public void setOnClickTypeListener(OnClickTypeListener listener) {
		onClickTypeListener = listener;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
		onItemSelectedListener = listener;
	}
}
