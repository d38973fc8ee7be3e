package com.evdenex.view.field;

import android.content.Context;

import com.evdenex.R;
import com.evdenex.bean.taskshow.Content;

/**
 * Multiple-choice step, rendered as TaskCheckLayout does. Every ticked option is its own "check"
 * row (position and answer = option position); "下一步" calls the listener.
 */
public class CheckboxFieldView extends RadioFieldView {

	private static final int[] CHECK = {R.layout.task_check, R.id.check_list, R.id.check_img_layout,
			R.layout.task_check_item, R.id.task_check_content, R.id.check_box,
			R.layout.task_check_img_item, R.id.check_url_tv, R.id.check_url_box, R.id.check_url_img};

	public CheckboxFieldView(Context context, Content content, String taskId) {
		super(context, content, taskId, CHECK, "check");
		addNextButton();
	}

	@Override
	protected void onOptionClick(int position) {
		if (checked.remove(position)) {
			saveAnswer("check", position, null, null);
		} else {
			checked.add(position);
			saveAnswer("check", position, String.valueOf(position), null);
		}
		adapter.notifyDataSetChanged();
	}
}
