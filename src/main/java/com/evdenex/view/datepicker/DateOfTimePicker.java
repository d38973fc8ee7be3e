/*
 * Builds a bottom dialog of year, month, day, hour and minute wheels, positions them from the
 * given strings, and reports the choice as formatted strings when commit is tapped. The day wheel
 * is rebuilt through updateDays whenever the year or month changes, so its length always matches
 * the chosen month. Wheel indexes are the hour and minute values themselves, month or day minus
 * one, and year minus START_YEAR. Cancel, or a tap outside, closes the dialog without calling the
 * listener.
 */
package com.evdenex.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdenex.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel dialog picking a date ("yyyy-MM-dd") and, unless hidden, a time ("HH:mm").
 */
public class DateOfTimePicker {
    private static final int START_YEAR = 1900;
    private final Context context;

    public DateOfTimePicker(Context context) {
        this.context = context;
    }

    public void selectDateDialog(String date, String time, DateListener listener) {
        show(true, date, time, listener);
    }

    void show(final boolean withTime, String date, String time, final DateListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
        final WheelView year = (WheelView) view.findViewById(R.id.wheel_year);
        final WheelView month = (WheelView) view.findViewById(R.id.wheel_month);
        final WheelView day = (WheelView) view.findViewById(R.id.wheel_day);
        final WheelView hour = (WheelView) view.findViewById(R.id.wheel_hour);
        final WheelView minute = (WheelView) view.findViewById(R.id.wheel_minute);
        Calendar now = Calendar.getInstance();
        // When the time is shown, the year range extends ten years past the current year;
        // otherwise it ends at the current year.
        int lastYear = now.get(Calendar.YEAR) + (withTime ? 10 : 0);
        int[] d = parse(date, "-", new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)});
        int[] t = parse(time, ":", new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)});
        year.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(START_YEAR, lastYear, "年")));
        // A year outside the range is pinned to the nearest end, so 1850 selects 1900.
        year.setCurrentItem(Math.min(Math.max(d[0], START_YEAR), lastYear) - START_YEAR);
        month.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, 12, "月")));
        month.setCyclic(true);
        month.setCurrentItem(d[1] - 1);
        day.setCyclic(true);
        final Runnable updateDays = new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                // The month index is 0-based, like Calendar.MONTH. Setting day 1 keeps the
                // calendar from rolling into the next month, which today's day could cause in a
                // shorter month. February of a leap year gives 29.
                c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                day.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, max, "日")));
                // Keeps the day in range when the month gets shorter: day 31 followed by a switch
                // to April gives index 29, which is day 30.
                day.setCurrentItem(Math.min(day.getCurrentItem(), max - 1));
            }
        };
        // Runs before the day is positioned, so the day wheel already has an adapter long enough
        // to place d[2]-1.
        updateDays.run();
        day.setCurrentItem(d[2] - 1);
        OnWheelChangedListener changed = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays.run();
            }
        };
        // The listeners are attached only after the initial positions are set, so those
        // setCurrentItem calls run before any listener exists.
        year.addChangingListener(changed);
        month.addChangingListener(changed);
        hour.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(0, 23, "时")));
        hour.setCyclic(true);
        hour.setCurrentItem(t[0]);
        minute.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(0, 59, "分")));
        minute.setCyclic(true);
        minute.setCurrentItem(t[1]);
        // The hidden wheels still hold the parsed or current time, and commit still formats it and
        // passes it on.
        if (!withTime) {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
        }

        final Dialog dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.commit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Locale.US keeps the digits ASCII. Year index 100, month index 4 and day index 8
                // give "2000-05-09"; hour 9 and minute 5 give "09:05".
                listener.date(String.format(Locale.US, "%d-%02d-%02d", START_YEAR + year.getCurrentItem(),
                        month.getCurrentItem() + 1, day.getCurrentItem() + 1),
                        String.format(Locale.US, "%02d:%02d", hour.getCurrentItem(), minute.getCurrentItem()));
            }
        });
        dialog.show();
    }

    /** Splits "2000-01-01" / "09:30" into numbers; a missing or unreadable value gives the defaults. */
    private static int[] parse(String value, String sep, int[] defaults) {
        try {
            // A null value goes straight to the catch. "2000-05" fills year and month and keeps
            // today's day, because parts[2] fails. The defaults array is changed in place and
            // returned.
            String[] parts = value.trim().split(sep);
            for (int i = 0; i < defaults.length; i++) {
                defaults[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (RuntimeException e) {
            // keeps the defaults read so far
        }
        return defaults;
    }

    private static String[] numbers(int from, int to, String unit) {
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            // Pads values below 10 with a zero and appends the unit, so numbers(1, 3, "日") gives
            // "01日", "02日", "03日".
            items[i - from] = (i < 10 ? "0" + i : String.valueOf(i)) + unit;
        }
        return items;
    }

    public interface DateListener {
        void date(String date, String time);
    }
}
