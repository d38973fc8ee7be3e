/*
 * Presents a choice question either as a text list or as an image grid, and saves each selected
 * option as its own database row. initView picks the grid if any option has an image URL, and the
 * list otherwise. Both inner adapters share the fragment's task_id and content and behave the same
 * way. Each row's checked state is read from the database on every getView: the row for task_id,
 * cid and position is checked when its answer equals that position. Tapping a row toggles it.
 * Unchecking deletes that position's row; checking deletes any row for that position and inserts a
 * new one. Because rows are keyed by position, several options can be saved at once.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

/**
 * 选择器
 */
@SuppressLint("ValidFragment")
public class TaskCheckFragment extends Fragment {
    /**
     * Holds the options copied from the question's field options. It is handed by reference to
     * whichever adapter is used.
     */
    private List<TaskOption> taskList;
    private Content content;
    private View rootView;
    private LinearLayout check_img_layout;
    private TaskCheckAdapter adapter;
    private String task_id;
    private ImageAdapter imageAdapter;

    /** Used when the system recreates the page; the values come back from the arguments. */
    public TaskCheckFragment() {
    }

    public TaskCheckFragment(Content content, String task_id) {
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
        // The arguments take precedence over the constructor values, so a page recreated through
        // the no-argument constructor gets the same question and task id.
        content = (Content) getArguments().getSerializable("content");
        task_id = getArguments().getString("task_id");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, then detached from any previous parent so it can
        // be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_check, container, false);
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
        XXListView check_list = (XXListView) rootView.findViewById(R.id.check_list);
        adapter = new TaskCheckAdapter(getActivity());
        GridView gridview= (GridView) rootView.findViewById(R.id.gridview);
        imageAdapter=new ImageAdapter(getActivity());
        check_img_layout = (LinearLayout) rootView.findViewById(R.id.check_img_layout);
        TextView required = (TextView) rootView.findViewById(R.id.required_tv);
        // The required marker turns red only when field options exist and mark the question as
        // required.
        if (content.getField_options() != null && content.getField_options().getRequired()) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }
        taskList = new ArrayList<>();
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        FieldOption field_options = content.getField_options();
        if (field_options != null) {
            if (null != field_options.getOptions()) {
                taskList.addAll(field_options.getOptions());
                // b stays true only if no option has a non-empty image URL. A single option with
                // an image switches the whole question to the grid. For example, with three
                // options where only the second has a URL, the grid is used and the list is
                // hidden.
                Boolean b = true;
                for (TaskOption bean : taskList) {
                    if (!TextUtils.isEmpty(bean.getImg_url())) {
                        b = false;
                    }
                }
                if (b) {
                    // The list is used only when b stays true. Its height is adjusted after the
                    // adapter is set.
                    adapter.setTaskList(taskList);
                    check_list.setAdapter(adapter);
                    HelpUtil.setListViewHeightBasedOnChildren(check_list);
                } else {
                    check_list.setVisibility(View.GONE);
                    check_img_layout.setVisibility(View.VISIBLE);
                    imageAdapter.setTaskList(taskList);
                    gridview.setAdapter(imageAdapter);
                    HelpUtil.setGridViewHeightBasedOnChildren(gridview);
                }
            }
        }
    }

    /**
     * Binds one text option per row. Selection is never kept in memory: getView and the click
     * handler read and write the database each time.
     */
    private class TaskCheckAdapter extends BaseAdapter {
        private Context mContext; // 上下文
        private List<TaskOption> taskList;

        public TaskCheckAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * The list is stored by reference. It must be set before the adapter is attached, because
         * getCount reads it.
         */
        public void setTaskList(List<TaskOption> taskList) {
            this.taskList = taskList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old text, colour, checkbox state and listener. All of them
            // are reassigned below, so no stale state carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_check_item, null);
            }
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            final TextView task_check_content = (TextView) convertView.findViewById(R.id.task_check_content);
            final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.task_check_layout);
            final TaskOption bean = taskList.get(position);
            task_check_content.setText(bean.getOption_title());
            // The saved answer holds the option index as decimal text, such as "2" for the third
            // option. The row is checked only when that number equals this position.
            TaskSaveDataBean bean1 = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", position));
            if (bean1 != null && !TextUtils.isEmpty(bean1.getAnswer())) {

                if (position == Integer.valueOf(bean1.getAnswer())) {
                    task_check_content.setTextColor(Color.parseColor("#44a8ee"));
                    checkBox.setChecked(true);
                } else {
                    task_check_content.setTextColor(Color.parseColor("#000000"));
                    checkBox.setChecked(false);
                }

            } else {
                task_check_content.setTextColor(Color.parseColor("#000000"));
                checkBox.setChecked(false);
            }

            // A new listener replaces the recycled row's old one each time, so the click always
            // acts on the current position. The checkbox's current state decides whether the tap
            // selects or deselects.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = position;
                    // Deselecting removes the saved row only when its stored answer is this
                    // position. The grey used here differs from the black used when binding, until
                    // the row is rebound.
                    if (checkBox.isChecked()) {
                        task_check_content.setTextColor(Color.parseColor("#414243"));
                        checkBox.setChecked(false);
                        TaskSaveDataBean bean2 = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", index));
                        if (bean2 != null) {
                            if (position == Integer.valueOf(bean2.getAnswer())) {
                                TaskDataUtils.deleteUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", index));
                            }
                        }

                    } else {
                        // 添加答案
                        TaskSaveDataBean bean2 = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", index));
                        // 清空原先答案
                        if (bean2 != null) {
                            // Clears any existing row for this position before inserting. Checking
                            // again therefore does not leave two rows for the same option.
                            if (position == Integer.valueOf(bean2.getPosition())) {
                                TaskDataUtils.deleteUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", index));
                            }
                        }

                        task_check_content.setTextColor(Color.parseColor("#44a8ee"));
                        checkBox.setChecked(true);
                        // Copies the id of the option at this index onto the row's TaskOption
                        // object.
                        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
                            bean.setOption_id(content.getField_options().getOptions().get(index).getOption_id());
                        }
                        // The new row stores the index both as its answer and as its position. It
                        // also stores the option_id of the option at that position, so a later
                        // lookup by position finds it.
                        TaskSaveDataBean bean1 = new TaskSaveDataBean();
                        bean1.setAnswer(String.valueOf(index));
                        bean1.setTask_id(task_id);//保存该topic对应请求任务列表接口里得任务的Id
                        bean1.setTopic_id(content.getTopic_id());
                        bean1.setSort(content.getSort());
                        bean1.setSkipto(content.getField_options().getSkipto());
                        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
                            bean1.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
                        }
                        bean1.setPosition(index);
                        bean1.setCid(content.getCid());
                        bean1.setType("check");
                        TaskDataUtils.taskSaveUtil(mContext, bean1);
                    }
                }
            });
            // Records the row's position in the view's tag under this key.
            convertView.setTag(R.id.ab__id_adapter_item_position, position);
            return convertView;
        }
    }

    /**
     * Binds one image option per grid cell: image, title and checkbox. Its selection and saving
     * work the same way as TaskCheckAdapter.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext; // 上下文
        private List<TaskOption> taskList;

        public ImageAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setTaskList(List<TaskOption> taskList) {
            this.taskList = taskList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so callers cannot reach options through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_check_img_item, null);
            }
            final CheckBox check_url_box = (CheckBox) convertView.findViewById(R.id.check_url_box);
            final TextView check_url_tv = (TextView) convertView.findViewById(R.id.check_url_tv);
            ImageView check_url_img = (ImageView) convertView.findViewById(R.id.check_url_img);
            final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.check_url_layout);
            final  TaskOption bean = taskList.get(position);
            // Loads the image from the option's URL into the cell. In a mixed list, options
            // without a URL still get a cell.
            ImageLoader.getInstance().displayImage(bean.getImg_url(),check_url_img);
            check_url_tv.setText(bean.getOption_title());
            // Restores the checked state from the row saved for this position. The row is checked
            // when its answer parses to this position.
            TaskSaveDataBean bean1 = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", position));
            if (bean1 != null && !TextUtils.isEmpty(bean1.getAnswer())) {
                if (position == Integer.valueOf(bean1.getAnswer())) {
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
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting removes the saved row only when its answer matches this
                    // position.
                    if (check_url_box.isChecked()) {
                        check_url_tv.setTextColor(Color.parseColor("#414243"));
                        check_url_box.setChecked(false);
                        TaskSaveDataBean bean2 = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", position));
                        if (bean2 != null) {
                            if (position == Integer.valueOf(bean2.getAnswer())) {
                                TaskDataUtils.deleteUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", position));
                            }
                        }

                    } else {
                        // 添加答案
                        TaskSaveDataBean bean2 = TaskDataUtils.findFirstTaskSaveBeanUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", position));
                        // 清空原先答案
                        if (bean2 != null) {
                            // Removes any earlier row for this position so that selecting writes
                            // exactly one fresh row.
                            if (position == Integer.valueOf(bean2.getPosition())) {
                                TaskDataUtils.deleteUtil(mContext, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("position", "=", position));
                            }
                        }

                        check_url_tv.setTextColor(Color.parseColor("#44a8ee"));
                        check_url_box.setChecked(true);
                        // Unlike the list adapter, this leaves the TaskOption's own option_id
                        // untouched and sets the id only on the saved row.
                        TaskSaveDataBean bean3 = new TaskSaveDataBean();
                        bean3.setAnswer(String.valueOf(position));
                        bean3.setTask_id(task_id);//保存该topic对应请求任务列表接口里得任务的Id
                        bean3.setCid(content.getCid());
                        bean3.setTopic_id(content.getTopic_id());
                        bean3.setPosition(position);
                        bean3.setSort(content.getSort());
                        bean3.setSkipto(content.getField_options().getSkipto());
                        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
                            bean3.setOption_id(content.getField_options().getOptions().get(position).getOption_id());
                        }
                        bean3.setType("check");
                        TaskDataUtils.taskSaveUtil(mContext, bean3);
                    }
                }
            });
            return convertView;
        }
    }


}
