package com.evdenex.view.toast;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast kept on screen for a given number of milliseconds.
 */
public class GenericToast {
    /** A long toast lasts 3.5 s; it is shown again just after it has gone. */
    private static final int LONG_MS = 3600;
    private final Toast toast;
    private final int duration;
    private final Handler handler = new Handler();

    private GenericToast(Context context, CharSequence text, int duration) {
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        this.duration = duration;
    }

    public static GenericToast makeText(Context context, CharSequence text, int duration) {
        return new GenericToast(context, text, duration);
    }

    public void show() {
        toast.show();
        for (int t = LONG_MS; t < duration; t += LONG_MS) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            }, t);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
