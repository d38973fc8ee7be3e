/*
 * Draws a gray bar across the whole view, then a blue fill with an arrow tip whose length follows
 * current/max, then the "current/max" text centred in black. setProgress, or its alias
 * updateProgress, stores the numbers, sets a 12sp text size and requests a redraw. Until it is
 * called, max is 0 and only the gray bar shows.
 */
package com.evdenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evdenex.R;

/**
 * Step progress: a bar filled up to an arrow tip, with "current/max" written on it.
 */
public class ArrowProgressBar extends View {
    private int current, max;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArrowProgressBar(Context context) {
        super(context);
    }

    public ArrowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int current, int max, Context context) {
        this.current = current;
        this.max = max;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void updateProgress(int current, int max, Context context) {
        setProgress(current, max, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setColor(getResources().getColor(R.color.pop_line_gray));
        canvas.drawRect(0, 0, w, h, paint);
        if (max <= 0) {
            return;
        }
        float tip = h / 2f;
        // The flat part of the fill ends at end, and the tip reaches end + h/2, so full progress
        // puts the tip at the right edge. For example, w=200, h=20 and 3/10 give end=57 and a tip
        // at 67. Zero progress still draws a stub up to 20, because end never drops below tip.
        float end = Math.max(tip, (w - tip) * Math.min(current, max) / max);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(end, 0);
        path.lineTo(end + tip, h / 2f);
        path.lineTo(end, h);
        path.lineTo(0, h);
        path.close();
        paint.setColor(getResources().getColor(R.color.blue));
        canvas.drawPath(path, paint);
        paint.setColor(getResources().getColor(R.color.black));
        String text = current + "/" + max;
        canvas.drawText(text, (w - paint.measureText(text)) / 2, (h - paint.ascent() - paint.descent()) / 2, paint);
    }
}
