/*
 * Renders a read-only preview of a multiple-choice task field as either a plain checkbox list or
 * an image grid. The constructor sets the base field properties, keeps the field's stored answers
 * in taskResultList, and calls initView. initView copies the options into taskList and hands them
 * to one of the two inner adapters. Both adapters read taskResultList from the enclosing instance
 * to decide which rows appear checked.
 */
package com.evdenex.view.taskPreView;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.other.ContentValue;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.util.HelpUtil;
import com.evdenex.view.XXListView;
import com.evdenex.view.taskView.TaskBaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明       : 多选预览样式
 */

public class TaskCheckPreviewLayout extends TaskBaseLayout {

    private TaskCheckAdapter adapter;
    private ImageAdapter imageAdapter;
    private List<TaskOption> taskList;
    private LinearLayout check_img_layout;
    /**
     * Answers stored for this field. Null or empty means no option is shown as chosen.
     */
    private List<ContentValue> taskResultList;

    public TaskCheckPreviewLayout(Context context, Content content, String execute_id) {
        super(context);
        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        // Integer.valueOf needs a numeric sort string or throws NumberFormatException.
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
        // Assigned before initView, so the answers are in place before either adapter is attached.
        this.taskResultList = content.getValue();
        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_check, null);
        initView(context, view, content, isIsrequired());
        addView(view);
    }

    /**
     * 方法描述 ：初始化View
     *
     * @param context
     * @param content
     * @return void
     */
    private void initView(Context context, View view, Content content, Boolean required) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView descript = (TextView) view.findViewById(R.id.descript);
        // 列表
        XXListView check_list = (XXListView) view.findViewById(R.id.check_list);
        adapter = new TaskCheckAdapter(context);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(context);
        check_img_layout = (LinearLayout) view.findViewById(R.id.check_img_layout);
        TextView requiredtv = (TextView) view.findViewById(R.id.required_tv);
        if (required) {
            requiredtv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            requiredtv.setTextColor(Color.parseColor("#ef4156"));
        }
        // A new list owned by this view, so the adapters do not hold the FieldOption's own list
        // object.
        taskList = new ArrayList<TaskOption>();

        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        FieldOption fieldOption = content.getField_options();
        if (fieldOption != null && fieldOption.getOptions() != null) {
            taskList.addAll(fieldOption.getOptions());
            // One option with a non-empty image URL is enough to switch the whole field to the
            // image grid. With no options at all, neither adapter is attached.
            Boolean isnoimg = true;
            for (TaskOption to : taskList) {
                if (!TextUtils.isEmpty(to.getImg_url())) {
                    isnoimg = false;
                }
            }
            if (isnoimg) {
                adapter.setTaskList(taskList);
                check_list.setAdapter(adapter);
                // Height is set through HelpUtil only after setAdapter, and only for the list or
                // grid actually shown.
                HelpUtil.setListViewHeightBasedOnChildren(check_list);
            } else {
                // In the image case the list is hidden and check_img_layout is shown instead.
                check_list.setVisibility(View.GONE);
                check_img_layout.setVisibility(View.VISIBLE);
                imageAdapter.setTaskList(taskList);
                gridview.setAdapter(imageAdapter);
                HelpUtil.setGridViewHeightBasedOnChildren(gridview);
            }
        }

        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        // Here the overlay is only made transparent when answers exist and is never set to GONE.
        zz_layout.setAlpha(1);
        if (content.getValue() != null && content.getValue().size() != 0) {
            zz_layout.setAlpha(0);
        }
    }

    /**
     * 说明 ：多选适配器
     */
    private class TaskCheckAdapter extends BaseAdapter {

        private Context mContext;
        private List<TaskOption> taskList;

        public TaskCheckAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Stores the list reference as given. getCount and getView fail until this has been called
         * with a non-null list.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a row is only inflated when no convertView is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_check_item, null);
            }
            CheckBox check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            TextView task_check_content = (TextView) convertView.findViewById(R.id.task_check_content);
            TaskOption to = taskList.get(position);
            task_check_content.setText(to.getOption_title());
            // Colour and check state are reset on every call because a recycled row may still show
            // the previous option's selection.
            task_check_content.setTextColor(Color.parseColor("#000000"));
            check_box.setChecked(false);
            // A row is checked only when a stored answer has the same option id and its value
            // equals this row's position as text. For example, the option at position 2 with id
            // "a" needs a ContentValue with option_id "a" and value "2".
            if (taskResultList != null && taskResultList.size() != 0) {
                for (ContentValue cv : taskResultList) {
                    if (to.getOption_id().equals(cv.getOption_id())) {
                        if (cv.getValue().equals(String.valueOf(position))) {
                            task_check_content.setTextColor(Color.parseColor("#44a8ee"));
                            check_box.setChecked(true);
                        }
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * 说明 ：适配器
     */
    private class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private List<TaskOption> taskList;

        public ImageAdapter(Context context) {
            this.mContext = context;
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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Same recycling rule as the list adapter: a row is inflated only when none is
                // reused.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_check_img_item, null);
            }
            CheckBox check_url_box = (CheckBox) convertView.findViewById(R.id.check_url_box);
            TextView check_url_tv = (TextView) convertView.findViewById(R.id.check_url_tv);
            ImageView url_img = (ImageView) convertView.findViewById(R.id.check_url_img);
            TaskOption to = taskList.get(position);
            // ImageLoader loads the option image asynchronously into the possibly reused
            // ImageView.
            ImageLoader.getInstance().displayImage(to.getImg_url(), url_img);
            check_url_tv.setText(to.getOption_title());
            check_url_tv.setTextColor(Color.parseColor("#000000"));
            check_url_box.setChecked(false);
            // Uses the same option-id and position match as the list rows to mark the choice.
            if (taskResultList != null && taskResultList.size() != 0) {
                for (ContentValue cv : taskResultList) {
                    if (to.getOption_id().equals(cv.getOption_id())) {
                        if (cv.getValue().equals(String.valueOf(position))) {
                            check_url_tv.setTextColor(Color.parseColor("#44a8ee"));
                            check_url_box.setChecked(true);
                        }
                    }
                }
            }
            return convertView;
        }
    }
}
