/*
 * Opens DateOfTimePicker in date-only mode, where the year wheel stops at the current year and the
 * time wheels are hidden, and passes on only the date string. A null or unreadable currentDate
 * starts the wheels at today.
 */
package com.evdenex.view.datepicker;

import android.app.Activity;

/**
 * Year/month/day wheel dialog for the birthday ("yyyy-MM-dd").
 */
public class BirthdayDialog {

    public void showDialog(Activity activity, String currentDate, final DateListener listener) {
        new DateOfTimePicker(activity).show(false, currentDate, null, new DateOfTimePicker.DateListener() {
            @Override
            public void date(String date, String time) {
                listener.date(date);
            }
        });
    }

    public interface DateListener {
        void date(String date);
    }
}
