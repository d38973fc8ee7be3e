/*
 * Adapts a plain array to the wheel picker. Index reads outside the array return null.
 * getMaximumLength returns the length passed to the constructor, or 0 when the two-argument
 * constructor is used, because the field is never set there.
 */
package com.evdenex.view.datepicker;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter implements WheelAdapter {

	public static final int DEFAULT_LENGTH = -1;
	private T[] items;
	private int length;

	public ArrayWheelAdapter(Context context, T[] items, int length) {
		super(context);
		this.items = items;
		this.length = length;
	}

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// CharSequence items are returned as they are, which keeps any styling. Other items
			// are converted with toString.
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length){
			return items[index].toString();
		}
		return null;
	}
	
	@Override
	public int getMaximumLength() {
		return length;
	}

}
