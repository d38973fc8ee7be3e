/*
 * Shows a free-text answer box with an optional question image. When the answer rule is "date",
 * the box is read-only and opens a date and time picker instead. A saved "text" row is restored
 * into the box, and from then on each edit saves the trimmed text, with empty text saved as null.
 */
package com.evdenex.view.field;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.view.datepicker.DateOfTimePicker;

import java.util.List;

/**
 * Text or date step, rendered as TaskTextLayout does. Every change replaces the saved "text" row;
 * "下一步" calls the listener.
 */
public class TextFieldView extends BaseFieldView {

	private final EditText textContent;
	private String answer;

	public TextFieldView(final Context context, Content content, String taskId) {
		super(context, content, taskId, R.layout.task_text);
		textContent = (EditText) view.findViewById(R.id.text_content);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		if (!TextUtils.isEmpty(content.getField_options().getImg_url())) {
			ImageLoader.getInstance().displayImage(content.getField_options().getImg_url(), image);
			image.setVisibility(VISIBLE);
		} else {
			image.setVisibility(GONE);
		}
		if ("date".equals(content.getField_options().getAnswer_rules())) {
			// Not focusable, so no keyboard opens and a tap reaches the click listener that shows
			// the picker.
			textContent.setFocusable(false);
			textContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starting values for the picker while the box is empty.
					String[] dateTime = {"2000-01-01", "00:01"};
					if (!TextUtils.isEmpty(textContent.getText())) {
						// Splits on the space the picker's own output puts between date and time.
						// Text of the form "date HH:mm:00" yields the date and "HH:mm:00".
						dateTime = textContent.getText().toString().split("\\ ");
					}
					new DateOfTimePicker(context).selectDateDialog(dateTime[0], dateTime[1], new DateOfTimePicker.DateListener() {
						@Override
						public void date(String date, String time) {
							// Seconds are appended as ":00". setText fires the watcher below,
							// which saves the value.
							textContent.setText(date + " " + time + ":00");
						}
					});
				}
			});
		}
		// The saved answer is restored before the watcher is attached, so restoring does not write
		// the row back.
		List<TaskSaveBean> saved = findSaved("text");
		if (saved != null && !saved.isEmpty()) {
			answer = saved.get(0).getAnswer();
			textContent.setText(answer);
		}
		textContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				// Whitespace-only input counts as empty and is saved as null, replacing any
				// earlier answer.
				answer = text.length() == 0 ? null : text;
				saveAnswer("text", -1, answer, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		addNextButton();
	}

	/** The trimmed text, or null while empty. */
	public String getAnswer() {
		return answer;
	}

	public void setSkipListener(OnSuccessSkip listener) {
		this.listener = listener;
	}

	public void setSkipListener(OnSkipListener listener) {
		this.listener = listener;
	}
}
