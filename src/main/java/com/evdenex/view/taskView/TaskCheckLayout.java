/*
 * A choice field whose saved state lives in the TaskSaveDataBean table, not in memory. When no
 * option has an image URL, initView shows the options as a text list (TaskCheckAdapter in an
 * XXListView); otherwise it shows an image grid (ImageAdapter in a GridView). Both adapters write
 * one row for each checked option, keyed by task_id, cid and position, with the answer set to the
 * position as text, so several options can be checked at once. Each getView queries the table
 * again to decide whether its checkbox is checked, and genxinyixia() notifies both adapters so
 * visible rows reload that state.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.HelpUtil;
import com.evdenex.view.XXListView;

import java.util.ArrayList;
import java.util.List;

public class TaskCheckLayout extends TaskBaseLayout {

	/**
	 * Part of the key of every saved row for this field, together with cid and position.
	 */
	private String task_id;
	/**
	 * The options, shared by whichever adapter initView attaches.
	 */
	private List<TaskOption> taskList;
	private TaskCheckAdapter adapter;

	private LinearLayout check_img_layout;

	private ImageAdapter imageAdapter;
	private Content content;

	/**
	 * Follows the same setup order as TaskBarLayout. Sort must be numeric text, and
	 * getField_options() must be non-null.
	 */
	public TaskCheckLayout(Context context, final Content content,
			String task_id) {
		super(context);

		this.task_id = task_id;
		this.content = content;
		setTopic_id(content.getTopic_id());
		setCid(content.getCid());
		setType(content.getField_type());
		setFieldOption(content.getField_options());
		setSkipto(content.getField_options().getSkipto());
		setIndex(Integer.valueOf(content.getSort()));
		if (content.getField_options().getRequired() != null) {
			setIsrequired(content.getField_options().getRequired());
		}
		View taskLayout = LayoutInflater.from(context).inflate(
				R.layout.task_check, null);

		initView(context, taskLayout, content, isIsrequired());
		addView(taskLayout);

	}

	private void initView(Context context, View taskLayout, Content content,
			Boolean isrequired) {
		TextView labelView = (TextView) taskLayout.findViewById(R.id.label);
		TextView descriptView = (TextView) taskLayout
				.findViewById(R.id.descript);

		XXListView checklistView = (XXListView) taskLayout
				.findViewById(R.id.check_list);
		// Both adapters are always created, but only one gets a list and a view. The unused one
		// has no observers, so notifying it in genxinyixia has no effect.
		adapter = new TaskCheckAdapter(context);

		GridView gridview = (GridView) taskLayout.findViewById(R.id.gridview);
		imageAdapter = new ImageAdapter(context);
		check_img_layout = (LinearLayout) taskLayout
				.findViewById(R.id.check_img_layout);

		TextView required_tv = (TextView) taskLayout
				.findViewById(R.id.required_tv);
		if (isrequired) {
			required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
			required_tv.setTextColor(Color.parseColor("#ef4156"));
		}

		taskList = new ArrayList<TaskOption>();

		labelView.setText(content.getLabel());
		descriptView.setText(content.getDescript());

		FieldOption fieldOption = content.getField_options();
		// With null field options or a null option list, neither view gets an adapter, and the
		// field shows only its label and description.
		if (fieldOption != null && fieldOption.getOptions() != null) {
			taskList.addAll(fieldOption.getOptions());
			Boolean isShowListView = true;
			// A single option with an image switches the whole field to the grid. For example,
			// three options with only the second having an img_url show all three in the grid.
			for (TaskOption tm : taskList) {
				if (!TextUtils.isEmpty(tm.getImg_url())) {
					isShowListView = false;
				}
			}
			if (isShowListView) { // 没有图片 就显示列表 ，有 就现在网格
				adapter.setTaskList(taskList);
				checklistView.setAdapter(adapter);
				HelpUtil.setListViewHeightBasedOnChildren(checklistView); // 动态设置ListView高度
			} else {
				checklistView.setVisibility(View.GONE);
				check_img_layout.setVisibility(View.VISIBLE);
				imageAdapter.setTaskList(taskList);
				gridview.setAdapter(imageAdapter);
				HelpUtil.setGridViewHeightBasedOnChildren(gridview); // 动态设置GrideView的高度
			}
		}
	}

	/**
	 * Text-row adapter with a checkbox per option. getItemId returns 0 for every row.
	 */
	private class TaskCheckAdapter extends BaseAdapter {

		private Context mContext;
		private List<TaskOption> taskList;

		public TaskCheckAdapter(Context context) {
			mContext = context;
		}

		public void setTaskList(List<TaskOption> taskList) {
			this.taskList = taskList;
		}

		@Override
		public int getCount() {
			// Relies on setTaskList having been called before the adapter is attached, which
			// initView does.
			return taskList.size();
		}

		@Override
		public Object getItem(int index) {
			return taskList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// Reusing convertView works because the text, the check state and the click listener
			// are all set again below for the current position.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.task_check_item, null);
			}
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.check_box);
			final TextView task_check_content = (TextView) view
					.findViewById(R.id.task_check_content);
			final LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.task_check_layout);
			final TaskOption tm = taskList.get(position);
			task_check_content.setText(tm.getOption_title());

			// Looks up the saved row for this exact position. The answer stores the position as
			// decimal text, so position 2 with answer "2" is shown checked. Integer.valueOf throws
			// on an answer that is not numeric.
			TaskSaveDataBean tsd = TaskDataUtils.findFirstTaskSaveBeanUtil(
					mContext,
					Selector.from(TaskSaveDataBean.class)
							.where("task_id", "=", task_id)
							.and("cid", "=", getCid())
							.and("position", "=", position));
			if (tsd != null) {
				if (!TextUtils.isEmpty(tsd.getAnswer())) {
					if (position == Integer.valueOf(tsd.getAnswer())) { // 选中
						task_check_content.setTextColor(Color
								.parseColor("#44a8ee"));
						checkBox.setChecked(true);
					} else {
						task_check_content.setTextColor(Color
								.parseColor("#000000"));
						checkBox.setChecked(false);
					}
				} else {
					task_check_content.setTextColor(Color
							.parseColor("#000000"));
					checkBox.setChecked(false);
				}
			} else { // 不选中
				task_check_content.setTextColor(Color.parseColor("#000000"));
				checkBox.setChecked(false);
			}

			// The toggle depends on the checkbox's current on-screen state, not on a fresh query.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecking deletes this position's row, but only when its stored answer
					// equals the position.
					if (checkBox.isChecked()) {  //选中点击删除选项
						task_check_content.setTextColor(Color
								.parseColor("#414243"));
						checkBox.setChecked(false);
						TaskSaveDataBean tsd = TaskDataUtils
								.findFirstTaskSaveBeanUtil(
										mContext,
										Selector.from(TaskSaveDataBean.class)
												.where("task_id", "=", task_id)
												.and("cid", "=", getCid())
												.and("position", "=", position));
						if (tsd != null) {
							if (position == Integer.valueOf(tsd.getAnswer())) {
								TaskDataUtils
										.deleteUtil(
												mContext,
												Selector.from(
														TaskSaveDataBean.class)
														.where("task_id", "=",
																task_id)
														.and("cid", "=",
																getCid())
														.and("position", "=",
																position));
							}
						}
					} else {  //否反之添加
						// Any existing row for this position is removed first, so checking the
						// option again replaces the row instead of adding a second one.
						TaskSaveDataBean tsd1 = TaskDataUtils
								.findFirstTaskSaveBeanUtil(
										mContext,
										Selector.from(TaskSaveDataBean.class)
												.where("task_id", "=", task_id)
												.and("cid", "=", getCid())
												.and("position", "=", position));
						if (tsd1 != null) {
							if (position == Integer.valueOf(tsd1.getPosition())) {
								TaskDataUtils
										.deleteUtil(
												mContext,
												Selector.from(
														TaskSaveDataBean.class)
														.where("task_id", "=",
																task_id)
														.and("cid", "=",
																getCid())
														.and("position", "=",
																position));
							}
						}
						task_check_content.setTextColor(Color
								.parseColor("#44a8ee"));
						checkBox.setChecked(true);

						// Copies onto tm the option_id of the option at the same index in the
						// field options.
						if (content.getField_options().getOptions() != null
								&& content.getField_options().getOptions()
										.size() != 0) {
							tm.setOption_id(content.getField_options()
									.getOptions().get(position).getOption_id());
						}

						// Builds one row per checked option: the answer and the position both hold
						// the index, the option_id is taken from that index, and the type is
						// "check". Other checked positions keep their own rows.
						TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
						taskSaveDataBean.setAnswer(position + "");
						taskSaveDataBean.setTask_id(task_id);
						taskSaveDataBean.setTopic_id(getTopic_id());
						taskSaveDataBean.setSort(content.getSort());
						taskSaveDataBean.setSkipto(content.getField_options().getSkipto());
						if (content.getField_options().getOptions() != null
								&& content.getField_options().getOptions().size() != 0) {
							taskSaveDataBean.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
						}
						taskSaveDataBean.setPosition(position);
						taskSaveDataBean.setCid(getCid());
						taskSaveDataBean.setType("check");
						TaskDataUtils.taskSaveUtil(mContext, taskSaveDataBean);
					}
				}
			});
			// Stores the position on the row view under a resource-id key.
			view.setTag(R.id.ab__id_adapter_item_position, position);
			return view;
		}
	}

	/**
	 * Image-grid adapter that uses the same saved-row scheme as TaskCheckAdapter. getItem returns
	 * null.
	 */
	private class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private List<TaskOption> taskList;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		public void setTaskList(List<TaskOption> taskList) {
			this.taskList = taskList;
		}

		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.task_check_img_item, null);
			}

			final CheckBox check_url_box = (CheckBox) convertView
					.findViewById(R.id.check_url_box);
			final TextView check_url_tv = (TextView) convertView
					.findViewById(R.id.check_url_tv);

			final ImageView checkurlIge = (ImageView) convertView
					.findViewById(R.id.check_url_img);
			final LinearLayout check_url_layout = (LinearLayout) convertView
					.findViewById(R.id.check_url_layout);
			final TaskOption tm = taskList.get(position);
			// The image is requested on every bind because a recycled cell may still show another
			// option's picture.
			ImageLoader.getInstance().displayImage(tm.getImg_url(), checkurlIge);
			check_url_tv.setText(tm.getOption_title());

			TaskSaveDataBean tsd = TaskDataUtils.findFirstTaskSaveBeanUtil(
					mContext,
					Selector.from(TaskSaveDataBean.class)
							.where("task_id", "=", task_id)
							.and("cid", "=", getCid())
							.and("position", "=", position));
			if (tsd != null) {
				if (!TextUtils.isEmpty(tsd.getAnswer())) {
					// Same check rule as the list: a saved answer equal to this position marks the
					// cell checked.
					if (position == Integer.valueOf(tsd.getAnswer())) { // 选中
						check_url_tv.setTextColor(Color.parseColor("#44a8ee"));
						check_url_box.setChecked(true);
					} else {
						check_url_tv.setTextColor(Color.parseColor("#000000"));
						check_url_box.setChecked(false);
					}
				} else {
					check_url_tv.setTextColor(Color.parseColor("#000000"));
					check_url_box.setChecked(false);
				}
			} else { // 不选中
				check_url_tv.setTextColor(Color.parseColor("#000000"));
				check_url_box.setChecked(false);
			}

			// Same toggle as the list adapter, except it does not copy option_id onto tm.
			check_url_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (check_url_box.isChecked()) {
						// Unchecking uses a different text color from the unselected color set at
						// bind time. The next rebind resets it to the bind color.
						check_url_tv.setTextColor(Color.parseColor("#414243"));
						check_url_box.setChecked(false);
						TaskSaveDataBean tsd = TaskDataUtils
								.findFirstTaskSaveBeanUtil(
										mContext,
										Selector.from(TaskSaveDataBean.class)
												.where("task_id", "=", task_id)
												.and("cid", "=", getCid())
												.and("position", "=", position));
						if (tsd != null) {
							if (position == Integer.valueOf(tsd.getAnswer())) {
								TaskDataUtils
										.deleteUtil(
												mContext,
												Selector.from(
														TaskSaveDataBean.class)
														.where("task_id", "=",
																task_id)
														.and("cid", "=",
																getCid())
														.and("position", "=",
																position));
							}
						}
					} else {
						// Clears any existing row for this position before inserting, so each
						// checked cell has one row.
						TaskSaveDataBean tsd1 = TaskDataUtils
								.findFirstTaskSaveBeanUtil(
										mContext,
										Selector.from(TaskSaveDataBean.class)
												.where("task_id", "=", task_id)
												.and("cid", "=", getCid())
												.and("position", "=", position));
						if (tsd1 != null) {
							if (position == Integer.valueOf(tsd1.getPosition())) {
								TaskDataUtils
										.deleteUtil(
												mContext,
												Selector.from(
														TaskSaveDataBean.class)
														.where("task_id", "=",
																task_id)
														.and("cid", "=",
																getCid())
														.and("position", "=",
																position));
							}
						}
						check_url_tv.setTextColor(Color.parseColor("#44a8ee"));
						check_url_box.setChecked(true);
						TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
						taskSaveDataBean.setAnswer(position + "");
						taskSaveDataBean.setTask_id(task_id);
						taskSaveDataBean.setCid(getCid());
						taskSaveDataBean.setTopic_id(getTopic_id());
						taskSaveDataBean.setPosition(position);
						taskSaveDataBean.setSort(content.getSort());
						taskSaveDataBean.setSkipto(content.getField_options().getSkipto());
						if (content.getField_options().getOptions() != null
								&& content.getField_options().getOptions().size() != 0) {
							taskSaveDataBean.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
						}
						taskSaveDataBean.setType("check");
						TaskDataUtils.taskSaveUtil(mContext, taskSaveDataBean);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Refreshes whichever view is attached, so its rows run getView again and reload check state
	 * from the database after outside changes.
	 */
	@Override
	public void genxinyixia() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
	}

}
