/*
 * Shows a dialog with a date picker above a 24-hour time picker. Both are seeded from an initial
 * "yyyy-MM-dd HH:mm:ss" text, or from the current time. On confirm, the chosen moment is written
 * back into the given EditText. One SimpleDateFormat both parses the seed and formats the result,
 * so input and output share the same layout.
 */
package com.evdenex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time picker writing "yyyy-MM-dd HH:mm:ss" into an input field.
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final EditText target) {
		final Calendar calendar = Calendar.getInstance();
		// An empty or unparsable initDateTime leaves the calendar at the current time. A parse
		// failure is only printed, never reported to the caller.
		if (!TextUtils.isEmpty(initDateTime)) {
			try {
				calendar.setTime(format.parse(initDateTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		// No change listener is set, because the values are read only on confirm.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(activity).setTitle("选择日期时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Seconds are forced to 0, so a pick of 9:05 is written with time
						// "09:05:00". Cancel leaves the target text untouched.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						target.setText(format.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
