/*
 * Renders a read-only preview of a photo task field as a grid of reference images, one per option.
 * The constructor keeps content, context, task_id, execute_id and the stored answers in fields
 * because the inner ImageAdapter reads them when rows are drawn and clicked. Each row shows its
 * reference image with a camera icon. When an answer matches the row's option id, the submitted
 * photo and a finished icon replace them. When execute_id is set, a tap opens
 * TaskPhotoShowActivity with both image URLs.
 */
package com.evdenex.view.taskPreView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.activity.TaskPhotoShowActivity;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.other.ContentValue;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.HelpUtil;
import com.evdenex.view.taskView.TaskBaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明       : 拍照预览样式
 */

public class TaskPhotoPreviewLayout extends TaskBaseLayout {

    private ImageAdapter adapter;
    private List<TaskOption> taskList;
    private Content content;
    private Context context;
    private String task_id, execute_id;
    /**
     * Answers for the field, matched to options by option id. Null or empty leaves every row on
     * its reference image.
     */
    private List<ContentValue> photoValue;

    public TaskPhotoPreviewLayout(Context context) {
        super(context);
    }

    public TaskPhotoPreviewLayout(Context context, Content content, String task_id, String execute_id) {
        super(context);
        // The view is inflated before the field properties are set, and it is only attached after
        // initView has filled it.
        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_photo, null);
        this.content = content;
        this.context = context;
        this.task_id = task_id;
        this.execute_id = execute_id;
        photoValue = content.getValue();
        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        // sort must parse as an integer or Integer.valueOf throws NumberFormatException.
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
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
        adapter = new ImageAdapter(context);
        TextView requiredtv = (TextView) view.findViewById(R.id.required_tv);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        if (required) {
            requiredtv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            requiredtv.setTextColor(Color.parseColor("#ef4156"));
        }
        taskList = new ArrayList<TaskOption>();
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        FieldOption fieldOption = content.getField_options();
        // The grid gets no adapter when the field has no options, so it stays empty.
        if (fieldOption != null && fieldOption.getOptions() != null && fieldOption.getOptions().size() > 0) {
            taskList.addAll(fieldOption.getOptions());
            adapter.setTaskList(taskList);
            gridview.setAdapter(adapter);
            HelpUtil.setGridViewHeightBasedOnChildren(gridview);
        }

        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        zz_layout.setAlpha(1);
        // When answers exist, the overlay is both made transparent and set to GONE, so it no
        // longer takes up space.
        if (content.getValue() != null && content.getValue().size() != 0) {
            zz_layout.setAlpha(0);
            zz_layout.setVisibility(View.GONE);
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

        /**
         * Keeps the list reference; getCount fails until a non-null list is set.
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
            // Rows are recycled, so only a missing convertView is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.task_photo_item, null);
            }
            ImageView photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
            ImageView photo_status_img = (ImageView) convertView.findViewById(R.id.photo_status_img);
            TextView photo_tv = (TextView) convertView.findViewById(R.id.photo_tv);
            RelativeLayout preview_layout = (RelativeLayout) convertView.findViewById(R.id.preview_layout);
            // Reads the option straight from Content rather than from the adapter's taskList. Both
            // hold the same options in the same order, because taskList was filled by addAll from
            // that list.
            final TaskOption to = content.getField_options().getOptions().get(position);
            // Every row starts on the camera icon, since a recycled row may still show the
            // finished icon.
            photo_status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.camera));
            ImageLoader.getInstance().displayImage(to.getImg_url(), photo_img);
            if (!TextUtils.isEmpty(to.getOption_title())) {
                photo_tv.setText(to.getOption_title());
            } else {
                photo_tv.setText("大图预览");
            }
            // 已执行情况下
            if (!TextUtils.isEmpty(execute_id)) {
                // Click handlers are attached only when execute_id is non-empty. Otherwise this
                // method sets no tap action on the row.
                photo_img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TaskPhotoShowActivity.class);
                        // yz_url carries the reference image and new_url the submitted one. When
                        // several answers match, the last one wins.
                        intent.putExtra("yz_url", to.getImg_url());
                        if (content.getValue() != null) {
                            for (ContentValue ccv : content.getValue()) {
                                if (ccv.getOption_id().equals(to.getOption_id())) {
                                    intent.putExtra("new_url", ccv.getValue());
                                }
                            }
                        }
                        context.startActivity(intent);
                    }
                });
                // The preview area opens the same screen as the image. It can also fall back to
                // locally saved data when Content holds no answers.
                preview_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TaskPhotoShowActivity.class);
                        intent.putExtra("yz_url", to.getImg_url());
                        if (content.getValue() != null) {
                            for (ContentValue ccv : content.getValue()) {
                                if (ccv.getOption_id().equals(to.getOption_id())) {
                                    intent.putExtra("new_url", ccv.getValue());
                                }
                            }

                        } else {
                            // That fallback looks for the first saved record with this task id,
                            // row position, type "photo" and field cid, and uses its answer as
                            // new_url when one is found.
                            TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(context,
                                    Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
                                            .and("position", "=", position).and("type", "=", "photo").and("cid", "=", content.getCid()));
                            if (bean != null) {
                                intent.putExtra("new_url", bean.getAnswer());
                            }
                        }
                        context.startActivity(intent);
                    }
                });
            }


            // A matching answer replaces the reference image with the submitted photo and switches
            // the icon to the finished one.
            if (photoValue != null && photoValue.size() != 0) {
                for (ContentValue cv : photoValue) {
                    if (cv.getOption_id().equals(to.getOption_id())) {
                        ImageLoader.getInstance().displayImage(cv.getValue(), photo_img);
                        photo_status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.task_photo_finish));
                    }
                }
            }

            return convertView;
        }
    }
}
