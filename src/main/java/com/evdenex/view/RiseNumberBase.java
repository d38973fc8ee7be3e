/*
 * Declares a contract whose configuration methods return RiseNumberTextView, so calls can be
 * chained before start().
 */
package com.evdenex.view;

public interface RiseNumberBase {

    void start();

    RiseNumberTextView withNumber(float start, float end);

    RiseNumberTextView withNumber(int start, int end);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);
}
