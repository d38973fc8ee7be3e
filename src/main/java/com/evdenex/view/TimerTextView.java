/*
 * A TextView that counts down days, hours, minutes and seconds by posting itself as a Runnable
 * once a second. setTimes loads the values, beginRun starts the loop, and stopRun makes the next
 * tick end it.
 */
package com.evdenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件
 */
public class TimerTextView extends TextView implements Runnable {

	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;
	
	private boolean run = false;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setTimes(long[] times) {
		mday=times[0];
		mhour=times[1];
		mmin=times[2];
		msecond=times[3];
	}
	
	/**
	 * Borrows downward through the units. For example, 0 days 1 h 0 m 0 s becomes 0 h 59 m 59 s.
	 */
	private void ComputeTime() {
		msecond--;
		if(msecond<0) {
			mmin--;
			msecond=59;
			if(mmin<0) {
				mmin=59;
				mhour--;
				if(mhour<0) {
					mhour=23;
					mday--;
				}
			}
		}
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		this.run = true;
		// Clears any pending tick first, so two calls never leave two loops ticking at twice the
		// rate.
		removeCallbacks(this);
		run();
	}

	public void stopRun() {
		run = false;
	}

	public void run() {
		// The loop stops when all four values reach zero or run is false. The day part is shown
		// only when it is nonzero.
		if (run && (mday > 0 || mhour > 0 || mmin > 0 || msecond > 0)) {
			ComputeTime();
			String hourStr = "";
			if(mday==0) {
				hourStr = mhour+"小时"+mmin+"分钟"+msecond+"秒";
			} else {
				hourStr = mday+"天"+mhour+"小时"+mmin+"分钟"+msecond+"秒";
			}
			
			this.setText(hourStr);
			this.postDelayed(this, 1000);
		} else {
			run = false;
			removeCallbacks(this);
		}
	}
}
