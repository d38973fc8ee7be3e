/*
 * A barcode answer field for a task form. The constructor copies the question's metadata from
 * Content into the TaskBaseLayout state, inflates task_bar, and fills the text field from a saved
 * TaskSaveDataBean row keyed by task_id and cid. Clicking the text field or the button passes the
 * field, the target image code and the cid to an onBarSkiptoListener, which is expected to put the
 * scanned value into the field. show() then replaces the saved row with the field's current text.
 * setBarListener must be called before the first click, because onClick calls the listener
 * directly.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;

/**
 * 条形码
 * 
 */
public class TaskBarLayout extends TaskBaseLayout implements View.OnClickListener {

	/**
	 * Kept for the database calls in show(); initView receives its own copy as a parameter.
	 */
	private Context context;
	private EditText task_result_tv;
	private TextView get_btn;

	private String task_id;
	/**
	 * Receives every click on the text field or the button; it stays null until setBarListener is
	 * called.
	 */
	private onBarSkiptoListener barListener;
	private LinearLayout image_code_layout;
	private TextView image_code_text;
	private Content content;

	/**
	 * Implementers get this layout, the EditText to fill, the target code from the field options,
	 * and the field's cid.
	 */
	public interface onBarSkiptoListener {
		void initToFrom(TaskBarLayout tdl, EditText editText, String img_code, String cid);
	}

	/**
	 * The base state is set before initView because initView reads getCid() for its query and
	 * isIsrequired() for the marker. Integer.valueOf(content.getSort()) throws
	 * NumberFormatException unless sort is numeric text. getField_options() must be non-null
	 * because it is dereferenced right away.
	 */
	public TaskBarLayout(Context context, Content content, String task_id) {
		super(context);
		this.context = context;
		this.content = content;
		this.task_id = task_id;
		setCid(content.getCid());
		setTopic_id(content.getTopic_id());
		setType(content.getField_type());
		setFieldOption(content.getField_options());
		setSkipto(content.getField_options().getSkipto());
		setIndex(Integer.valueOf(content.getSort()));
		// When required is null the flag keeps the base default of false.
		if (content.getField_options().getRequired() != null) {
			setIsrequired(content.getField_options().getRequired());
		}
		View taskLayout = LayoutInflater.from(context).inflate(
				R.layout.task_bar, null);

		initView(context, taskLayout, content, isIsrequired());
		addView(taskLayout);
	}

	private void initView(final Context context, View taskLayout,
			Content content, Boolean isrequired) {
		TextView labelView = (TextView) taskLayout.findViewById(R.id.label);
		TextView descriptView = (TextView) taskLayout.findViewById(R.id.descript);
		TextView required_tv = (TextView) taskLayout.findViewById(R.id.required_tv);
		if (isrequired) {
			required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required_tv.setTextColor(Color.parseColor("#ef4156"));
		}

		labelView.setText(content.getLabel());
		descriptView.setText(content.getDescript());

		image_code_layout = (LinearLayout) taskLayout
				.findViewById(R.id.image_code_layout);
		image_code_text = (TextView) taskLayout
				.findViewById(R.id.image_code_text);
		task_result_tv = (EditText) taskLayout.findViewById(R.id.task_result_tv);
		task_result_tv.setOnClickListener(this);
		get_btn = (TextView) taskLayout.findViewById(R.id.get_btn);
		get_btn.setOnClickListener(this);

		// An execute_rule of "0" shows the target code under a fixed label, and any other value
		// hides the row. equals is called on execute_rule itself, so a null rule throws.
		if (content.getField_options().getExecute_rule().equals("0")) { // 目标码不加载图片
			image_code_layout.setVisibility(View.VISIBLE);
			image_code_text.setText("目标条形码："+content.getField_options().getImg_code());
		} else {
			image_code_layout.setVisibility(View.GONE);
		}

		// The field is restored from the first saved row for this task and cid. A non-empty answer
		// fills the field and clears the required flag, although the required marker already
		// styled above keeps its look.
		TaskSaveDataBean tsd = TaskDataUtils.findFirstTaskSaveBeanUtil(context,
				Selector.from(TaskSaveDataBean.class)
						.where("task_id", "=", this.task_id)
						.and("cid", "=", getCid()));
		if (tsd != null) {
			if (!TextUtils.isEmpty(tsd.getAnswer())) {
				task_result_tv.setText(tsd.getAnswer());
				setIsrequired(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The button and the text field both lead to the same listener call.
		switch (v.getId()) {
		case R.id.get_btn:
		case R.id.task_result_tv:
			barListener.initToFrom(this, task_result_tv,
					content.getField_options().getImg_code(), getCid());
			break;
		}
	}

	/**
	 * Deleting before inserting keeps at most one row per task_id and cid from this method. The
	 * text is saved even when it is empty.
	 */
	public void show() {
		TaskDataUtils.deleteUtil(context,
				Selector.from(TaskSaveDataBean.class)
						.where("task_id", "=", this.task_id)
						.and("cid", "=", getCid()));

		TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
		taskSaveDataBean.setTask_id(this.task_id);
		taskSaveDataBean.setCid(getCid());
		taskSaveDataBean.setTopic_id(content.getTopic_id());
		taskSaveDataBean.setAnswer(task_result_tv.getText().toString());
		// When options exist, the topic_id written above is replaced by the first option's
		// option_id. For example, options [A, B] store A's option_id.
		if (content.getField_options().getOptions() != null
				&& content.getField_options().getOptions().size() != 0) {
			taskSaveDataBean.setTopic_id(content.getField_options().getOptions().get(0).getOption_id());
		}
		taskSaveDataBean.setType("barcode");
		taskSaveDataBean.setSort(content.getSort());
		taskSaveDataBean
				.setSkipto(content.getField_options().getSkipto());
		TaskDataUtils.taskSaveUtil(context, taskSaveDataBean);
		// A saved answer counts as satisfying the field whether or not the text was empty.
		setIsrequired(false);
	}

	public void setBarListener(onBarSkiptoListener barListener) {
		this.barListener = barListener;
	}
}
