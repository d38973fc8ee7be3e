package com.evdenex.view.datepicker;

/**
 * no view item
 */
public interface WheelAdapter {

	/** 
	 * 获取所占字数的长度，用来设置wheelView的宽度
	 * @return the maximum length
	 * 
	 * WheelAdapter 接口实现类包括 ArrayWheelAdapter 需要设置长度
	 * 
	 */
	public int getMaximumLength();
	
	/**
	 * Gets count of items
	 *
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
}
