/*
 * Animates its own text from fromNumber to number with a ValueAnimator lasting duration
 * milliseconds, 1000 by default. The chained withNumber and setDuration calls only set fields, so
 * they must come before start. Each start builds a new animator from the values set at that
 * moment. The int form of withNumber shows whole numbers, and the float form shows two decimals.
 */
package com.evdenex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView that counts up from a start number to an end number.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
    private float fromNumber, number;
    private boolean isInt;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(fromNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // (int) truncates, so animating 0 to 100 shows 0, 1, … 99, and 100 only on the
                // last frame. withNumber(0f, 2.5f) shows 0.00 up to 2.50.
                setText(isInt ? String.valueOf((int) value) : new DecimalFormat("0.00").format(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback is optional and is set through setOnEnd. It runs after the
                // final value has been shown.
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public RiseNumberTextView withNumber(float start, float end) {
        fromNumber = start;
        number = end;
        isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int start, int end) {
        fromNumber = start;
        number = end;
        isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        endListener = callback;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
