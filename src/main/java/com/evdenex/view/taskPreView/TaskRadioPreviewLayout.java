/*
 * Renders a read-only preview of a single-choice task item, choosing between a plain text list and
 * an image grid. The constructor first parses the stored answer into selectItem, the zero-based
 * index of the chosen option. It then copies id, skip target, sort order and required flag into
 * the base layout before inflating task_pre_radio. initView copies the options into taskList and
 * hands them to one of two adapters, and both adapters read selectItem in getView to draw the
 * checked icon and colored title. selectItem is never changed after construction in this class.
 */
package com.evdenex.view.taskPreView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.util.HelpUtil;
import com.evdenex.view.XXListView;
import com.evdenex.view.taskView.TaskBaseLayout;

import java.util.ArrayList;
import java.util.List;

public class TaskRadioPreviewLayout extends TaskBaseLayout implements View.OnClickListener {

    private TaskRadioAdapter adapter;
    private List<TaskOption> taskList;
    /**
     * -1 matches no position, so every row is drawn unchecked when no answer is stored.
     */
    private int selectItem = -1;
    private ImageAdapter imageAdapter;
    private LinearLayout gridview_layout;

    public TaskRadioPreviewLayout(Context context, Content content, String number) {
        super(context);


        // The stored value is read as an option index: "2" selects the third option. A non-numeric
        // value makes Integer.valueOf throw NumberFormatException, and an empty string leaves
        // selectItem at -1.
        if (content.getValue() != null && content.getValue().size() != 0) {
            if(!TextUtils.isEmpty(content.getValue().get(0).getValue())){
                selectItem = Integer.valueOf(content.getValue().get(0).getValue());
            }
        }
        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }


        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_radio, null);
        initView(context, view, content, isIsrequired());
        addView(view);
    }

    /**
     * Grid adapter for options that carry images. Each cell shows the title, loads img_url through
     * the shared ImageLoader, and marks the cell whose position equals selectItem. setTaskList
     * must be called before the adapter is attached, because getCount reads taskList.size() and
     * fails while the list is null.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private List<TaskOption> taskList;

        public ImageAdapter(Context c) {
            mContext = c;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused as they are. Both the selected and the unselected branch
            // below set the color and the icon, so a reused cell never keeps the previous row's
            // state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_radio_img_item, null);
            }

            TextView radio_url_tv = (TextView) convertView.findViewById(R.id.radio_url_tv);
            ImageView radio_url_img = (ImageView) convertView.findViewById(R.id.radio_url_img);
            ImageView radio_img = (ImageView) convertView.findViewById(R.id.radio_img);
            final TaskOption taskOption = taskList.get(position);
            radio_url_tv.setText(taskOption.getOption_title());
            ImageLoader.getInstance().displayImage(taskOption.getImg_url(), radio_img);


            if (selectItem == position) {
                radio_url_tv.setTextColor(Color.parseColor("#44a8ee"));
                radio_url_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));

            } else {
                radio_url_tv.setTextColor(Color.parseColor("#414243"));
                radio_url_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
            }


            return convertView;
        }

    }

    /**
     * Plain-list adapter, used when no option has an image. Each row shows only the option title,
     * with the same selected and unselected styling keyed on selectItem. Like the grid adapter, it
     * needs setTaskList before getCount is called.
     */
    public class TaskRadioAdapter extends BaseAdapter {

        private Context mContext;
        private List<TaskOption> taskList;

        public TaskRadioAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public List<TaskOption> getTaskList() {
            return taskList;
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
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_radio_item, null);
            }
            TextView task_radio_content = (TextView) convertView.findViewById(R.id.task_radio_content);
            ImageView task_radio_img = (ImageView) convertView.findViewById(R.id.task_radio_img);

            if (selectItem == position) {
                task_radio_content.setTextColor(Color.parseColor("#44a8ee"));
                task_radio_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));

            } else {
                task_radio_content.setTextColor(Color.parseColor("#414243"));
                task_radio_img.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
            }

            task_radio_content.setText(taskList.get(position).getOption_title());


            return convertView;
        }

    }

    /**
     * Wires the option data into the view that fits it. taskList is created fresh here and filled
     * only when field_options and its option list are non-null. Otherwise neither adapter receives
     * a list and neither view gets an adapter.
     */
    private void initView(final Context context, View view, Content content, Boolean required) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView descript = (TextView) view.findViewById(R.id.descript);
        XXListView radio_list = (XXListView) view.findViewById(R.id.radio_list);
        adapter = new TaskRadioAdapter(context);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(context);
        gridview_layout = (LinearLayout) view.findViewById(R.id.gridview_layout);


        final TextView required_tv = (TextView) view.findViewById(R.id.required_tv);
        if(required){
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }

        taskList = new ArrayList<>();
        label.setText(content.getLabel());
        descript.setText(content.getDescript());

        FieldOption field_options = content.getField_options();
        if (field_options != null && field_options.getOptions() != null) {
            taskList.addAll(field_options.getOptions());
            // Plain list unless any option carries an image, then use the grid
            Boolean hasUrl = true;
            // The flag starts true and turns false at any option with a non-empty img_url. For
            // example, three options where only the second has an image give false, which selects
            // the grid.
            for (TaskOption taskOption : taskList) {
                if(!TextUtils.isEmpty(taskOption.getImg_url()))
                {
                    hasUrl = false;
                }
            }
            if (hasUrl) {
                adapter.setTaskList(taskList);
                radio_list.setAdapter(adapter);
                // Sizing runs after setAdapter so that the helper has the adapter's rows to
                // measure. The grid branch follows the same order.
                HelpUtil.setListViewHeightBasedOnChildren(radio_list);
            } else {
                // Only the grid path changes visibility: the list is hidden and the grid container
                // shown. The plain-list path relies on the visibility set in the layout.
                radio_list.setVisibility(View.GONE);
                gridview_layout.setVisibility(View.VISIBLE);
                imageAdapter.setTaskList(taskList);
                gridview.setAdapter(imageAdapter);
                HelpUtil.setGridViewHeightBasedOnChildren(gridview);
            }

        }

        // The overlay's alpha shows whether an answer exists: opaque when no value is stored,
        // fully transparent otherwise. The rows are styled from selectItem either way.
        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        zz_layout.setAlpha(1f);

        if (content.getValue() == null || content.getValue().size() == 0) {
            return;
        }
        zz_layout.setAlpha(0f);

    }

    @Override
    public void onClick(View v) {
    }
}
