/*
 * Reports itself as always focused, which lets TextView's marquee scrolling run even while the
 * view does not actually hold input focus.
 */
package com.evdenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 让textview获取焦点的类
 *
 *
 */
public class GJPaomaTextView extends TextView {
	public GJPaomaTextView(Context context) {
		super(context);
	}

	public GJPaomaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 让textview一直获得焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
