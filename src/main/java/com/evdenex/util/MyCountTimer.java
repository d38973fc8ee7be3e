package com.evdenex.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of the verification code button: disabled with the seconds left, then the text
 * finishText again.
 */
public class MyCountTimer extends CountDownTimer {
	private final TextView btn;
	private final int finishText;

	public MyCountTimer(long millisInFuture, long countDownInterval, TextView btn, int finishText) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.finishText = finishText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setText(finishText);
	}
}
