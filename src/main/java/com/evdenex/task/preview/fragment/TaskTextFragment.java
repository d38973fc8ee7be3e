/*
 * Shows one free-text question and keeps its answer in the task store as the user types. onCreate
 * reads the content and task id from the arguments, and initView runs once, on the first
 * onCreateView. Every text change goes through EditChangedListener, which deletes the stored row
 * for this task id and cid and saves a new one holding the trimmed text. When the answer rule is
 * "date", the field cannot take focus and a tap opens a date-and-time picker; the picker writes
 * its result into the field, which triggers the same save.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.DateTimePickDialogUtil;
import com.evdenex.view.datepicker.DateOfTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Content and task id come through the constructor and are also kept in the arguments Bundle
 * for a page the system recreates.
 */
@SuppressLint("ValidFragment")
public class TaskTextFragment extends Fragment {

	private Content content;
	private View rootView;
	private EditText text_content;
	private String type;
	private String task_id;

	/** Used when the system recreates the page; the values come back from the arguments. */
	public TaskTextFragment() {
	}

	public TaskTextFragment(Content content, String task_id) {
		super();
		this.content = content;
		this.task_id = task_id;
		Bundle args = new Bundle();
		args.putSerializable("content", content);
		args.putString("task_id", task_id);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored from the arguments, so a recreated page still knows its question and task.
		content = (Content) getArguments().getSerializable("content");
		task_id = getArguments().getString("task_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only once; a kept view is detached from its old parent before it is reused.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_task_text, container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		
		TextView label = (TextView) rootView.findViewById(R.id.label);
		TextView descript = (TextView) rootView.findViewById(R.id.descript);
		
		text_content = (EditText) rootView.findViewById(R.id.text_content);
		// Attached before the stored answer is restored at the end of initView, so restoring that
		// answer also fires one save.
		text_content.addTextChangedListener(new EditChangedListener());
		
		type = content.getField_type();
		if(!TextUtils.isEmpty(type)){
			// The answer-rule check below calls setOnClickListener in both of its branches, which
			// replaces this listener.
			if("date".equals(type)){
				text_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
								getActivity(), "");
						dateTimePicKDialog.dateTimePicKDialog(text_content);
					}
				});
			}
		}
		TextView required_tv = (TextView) rootView.findViewById(R.id.required_tv);
		ImageView image = (ImageView) rootView.findViewById(R.id.image);
		
		// Boolean.TRUE.equals treats a missing required flag as not required.
		if(Boolean.TRUE.equals(content.getField_options().getRequired())){
			required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required_tv.setTextColor(Color.parseColor("#ef4156"));
			
		}

		// The question's image is shown only when it has a URL; otherwise the view is collapsed.
		if(!TextUtils.isEmpty(content.getField_options().getImg_url())){
			ImageLoader.getInstance().displayImage(content.getField_options().getImg_url(), image);
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}
		
		String answer_rules = content.getField_options().getAnswer_rules();

		
		if(!answer_rules.equals("date")){
			text_content.setOnClickListener(null);
			text_content.setFocusable(true);
		}else{
			// Without focus, a tap does not bring up the keyboard, so the value comes only from
			// the picker.
			text_content.setFocusable(false);
			text_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String date = "";
					String time = "";
					String dateTimer = text_content.getText().toString();
					
					// Stored value has the form "date time"
					if(!TextUtils.isEmpty(dateTimer)){
						// The field text is split at the space into the date part and time part
						// that the picker starts from.
						String[] arr = dateTimer.split("\\ ");
						
						date = arr[0];
						time = arr[1];
					}else{
						// An empty field opens the picker on a fixed default.
						date = "2000-01-01";
						time = "00:01";
					}
					
					new DateOfTimePicker(getActivity()).selectDateDialog(date, time, new DateOfTimePicker.DateListener() {
						
						@Override
						public void date(String date, String time) {
							// Rejoined with one space, the same form that is split above; setText
							// fires the watcher, which saves the value.
							text_content.setText(date+" "+time);
						}
					});
				}
			});
		}
		
		// Optional questions get an empty answer saved up front
		if(!Boolean.TRUE.equals(content.getField_options().getRequired())){
			// An empty row is written only when none exists yet, so returning to the page keeps
			// any answer already typed; this row has its upload flag set to true, while rows
			// written by the watcher do not set it.
			TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid","=",content.getCid()));
			if(taskSaveDataBean ==null){
				TaskSaveDataBean taskSaveBean = new TaskSaveDataBean();
				taskSaveBean.setTask_id(task_id);
				taskSaveBean.setCid(content.getCid());
				taskSaveBean.setTopic_id(content.getTopic_id());
				taskSaveBean.setAnswer("");
				String answer_rule = content.getField_options().getAnswer_rules();
				taskSaveBean.setAnswer_rules(answer_rule);
				taskSaveBean.setOption_id("");
				if(!TextUtils.isEmpty(type)){
					taskSaveBean.setType(type);
				}
				taskSaveBean.setUploadFlag(true);
				taskSaveBean.setSort(content.getSort()+"");
				taskSaveBean.setSkipto(content.getField_options().getSkipto());
				
				TaskDataUtils.taskSaveUtil(getActivity(), taskSaveBean);
			}
		}
		
		label.setText(content.getLabel());
		descript.setText(content.getDescript());
		
		TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(getActivity(),Selector.from(TaskSaveDataBean.class).where("task_id","=",task_id).and("cid","=",content.getCid()));
		
		// Only a non-empty stored answer is copied into the field, so the empty row saved above
		// leaves the field blank.
		if(taskSaveDataBean!=null && !TextUtils.isEmpty(taskSaveDataBean.getAnswer())){
			text_content.setText(taskSaveDataBean.getAnswer());
		}
	}
	
	
	/**
	 * Non-lenient parsing rejects out-of-range fields, such as month 13 or minute 61, instead of
	 * rolling them over; any ParseException gives false.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isValidDate(String sDate){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			format.setLenient(false);
			format.parse(sDate);
		} catch (ParseException e) {
			return false;
		}

		return true;
	}
	
	/**
	 * Saves on every edit: each change replaces the row for this task id and cid with one holding
	 * the current trimmed text, so clearing the field stores an empty answer.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			
			TaskDataUtils.deleteUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=",task_id).and("cid","=",content.getCid()));
			TaskSaveDataBean taskSaveBean = new TaskSaveDataBean();
			
			if(!TextUtils.isEmpty(type)){
				taskSaveBean.setType(type);
			}
			String answer_rule = content.getField_options().getAnswer_rules();
			
			taskSaveBean.setAnswer_rules(answer_rule);
			
			taskSaveBean.setTask_id(task_id);
			taskSaveBean.setTopic_id(content.getTopic_id());
			// Reads the EditText directly, trimmed, so leading and trailing spaces are not stored.
			taskSaveBean.setAnswer(text_content.getText().toString().trim());
			taskSaveBean.setCid(content.getCid());
			taskSaveBean.setSort(content.getSort());
			taskSaveBean.setSkipto(content.getField_options().getSkipto());
			
			TaskDataUtils.taskSaveUtil(getActivity(), taskSaveBean);
			
		}
	}

}
