package com.evdenex.view.field;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.data.XxDatabase;
import com.evdenex.view.taskView.TaskBaseLayout;

import java.util.List;

/**
 * One step page of TaskStepActivity / ZhaoTaskStepActivity. Answers are kept in TaskSaveBean rows
 * keyed by task_id and cid, apart from the main flow's TaskSaveDataBean table.
 */
public abstract class BaseFieldView extends TaskBaseLayout {

	public interface OnRadioSelected {
		void onRadioSelected();
	}

	public interface OnPhotoSelected {
		void onPhotoSelected(String cid, int position, String question, ImageView photo, ImageView status);
	}

	public interface OnSuccessSkip {
		void onSuccessSkip();
	}

	public interface OnVideoListener {
		void onVideoSelected(ImageView preview);
	}

	protected Content content;
	protected String taskId;
	protected View view;
	/** One of the listener types above or the top-level ones; read when the event happens. */
	protected Object listener;
	private DbUtils db;

	protected BaseFieldView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Fills the shared state from the content as the Task*Layout constructors do, inflates the
	 * page and shows label, description and the required mark.
	 */
	protected BaseFieldView(Context context, Content content, String taskId, int layoutId) {
		this(context);
		this.content = content;
		this.taskId = taskId;
		db = XxDatabase.getInstance(context);
		setTopic_id(content.getTopic_id());
		setCid(content.getCid());
		setSkipto(content.getField_options().getSkipto());
		setIndex(Integer.valueOf(content.getSort()));
		setType(content.getField_type());
		setFieldOption(content.getField_options());
		if (content.getField_options().getRequired() != null) {
			setIsrequired(content.getField_options().getRequired());
		}
		view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.label)).setText(content.getLabel());
		((TextView) view.findViewById(R.id.descript)).setText(content.getDescript());
		if (isIsrequired()) {
			TextView required = (TextView) view.findViewById(R.id.required_tv);
			required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required.setTextColor(Color.parseColor("#ef4156"));
		}
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Tells the activity that this step is answered and the next one may follow. */
	protected void next() {
		if (listener instanceof OnRadioSelected) {
			((OnRadioSelected) listener).onRadioSelected();
		} else if (listener instanceof OnRadioSelectedListener) {
			((OnRadioSelectedListener) listener).onSelected();
		} else if (listener instanceof OnSuccessSkip) {
			((OnSuccessSkip) listener).onSuccessSkip();
		} else if (listener instanceof OnSkipListener) {
			((OnSkipListener) listener).onSkip();
		}
	}

	/** Appends a "下一步" button that calls next(). */
	protected void addNextButton() {
		TextView button = new TextView(getContext());
		button.setText("下一步");
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.color.blue);
		button.setPadding(0, 30, 0, 30);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(40, 40, 40, 40);
		addView(button, params);
	}

	/** Saved rows of this question with the given type. */
	protected List<TaskSaveBean> findSaved(String type) {
		try {
			return db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId)
					.and("cid", "=", getCid()).and("type", "=", type));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the rows of the type (only the one at position when position >= 0), then saves the
	 * answer as a new row unless it is null.
	 */
	protected void saveAnswer(String type, int position, String answer, String path) {
		List<TaskSaveBean> rows = findSaved(type);
		try {
			if (rows != null) {
				for (TaskSaveBean row : rows) {
					if (position < 0 || row.getPosition() == position) {
						db.delete(row);
					}
				}
			}
			if (answer != null) {
				TaskSaveBean bean = new TaskSaveBean();
				bean.setTask_id(taskId);
				bean.setCid(getCid());
				bean.setType(type);
				bean.setPosition(Math.max(position, 0));
				bean.setAnswer(answer);
				bean.setPath(path);
				db.save(bean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
