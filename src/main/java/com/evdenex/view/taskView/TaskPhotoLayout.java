/*
 * Renders one photo-type task question as a label, a description, a required badge and a grid with
 * one cell per option. Each cell shows the option's reference image, or the photo already saved
 * for it. The constructor copies the question's cid, topic, type, options, skip rule, sort index
 * and required flag into the base layout before building the view, so initView reads the required
 * state set there. For every cell, the grid adapter looks up saved answers by task and topic and
 * recomputes the required flag from how many are saved. Taking a photo is handed to the registered
 * onPhotoSkiptoListener, and genxinyixia redraws the grid afterwards.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.evdenex.util.SharePref;

import java.util.ArrayList;
import java.util.List;

public class TaskPhotoLayout extends TaskBaseLayout implements View.OnClickListener {

    /**
     * Guidance overlay that is shown at most once per preference state, over the first photo
     * question with a non-zero sort.
     */
    private LinearLayout photo_first_layout;

    private SharePref spf;

    private String task_id;

    private ImageAdapter adapter;

    private Context context;

    private Content content;

    private List<TaskOption> taskList;

    /**
     * Number of options in this question, set in initView and compared with the saved-answer count
     * in getView to decide whether the question is still required.
     */
    private int answerNum = 0;

    private int selectItem = -1;

    /**
     * Receives take-photo requests from the take-photo text and should be set before that text can
     * be tapped, because the click handler calls it directly.
     */
    private onPhotoSkiptoListener photoSelected;

    public void setPhotoSelected(onPhotoSkiptoListener photoSelected) {
        this.photoSelected = photoSelected;
    }

    /**
     * Callback that receives the question's cid, the image views to update, a selected index and
     * the question content.
     */
    public interface onPhotoSkiptoListener {
        void initToFrom(String cid, ImageView imageView, int selectItem, Content content, ImageView state_img);
    }

    /**
     * Builds no content, so initView never runs and the grid adapter stays unset.
     */
    public TaskPhotoLayout(Context context) {
        super(context);
    }

    public TaskPhotoLayout(final Context context, Content content, String task_id) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.task_photo, null);
        // 存储单项任务
        this.content = content;
        this.context = context;
        this.task_id = task_id;
        spf = new SharePref(context);
        setTopic_id(content.getTopic_id());
        setCid(content.getCid());
        // 存储任务类型
        setType(content.getField_type());
        // 存储单项任务选项
        setFieldOption(content.getField_options());
        // 存储单项的跳转规律
        setSkipto(content.getField_options().getSkipto());
        // 存储单项任务排序
        setIndex(Integer.valueOf(content.getSort()));

        // The required flag is copied only when the server sent one; otherwise the base layout's
        // default stays.
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
        // The required flag is read after the assignment above, so it reflects the question's
        // setting.
        initView(context, v, content, isIsrequired());

        addView(v);
    }

    private void initView(final Context context, View v, final Content content, Boolean flag) {

        TextView label = (TextView) v.findViewById(R.id.label);
        TextView descript = (TextView) v.findViewById(R.id.descript);
        TextView tx_pz = (TextView) v.findViewById(R.id.tx_pz);
        TextView required = (TextView) v.findViewById(R.id.required_tv);
        photo_first_layout = (LinearLayout) v.findViewById(R.id.photo_first_layout);
        LinearLayout first_income = (LinearLayout) v.findViewById(R.id.first_income_img);
        // The overlay appears only when the preference reports a first photo and this question's
        // sort is not "0"; saveFirstPhoto is called as soon as the overlay is shown.
        if (spf.getIsFristPhoto() && !content.getSort().equals("0")) {
            // An empty handler makes the overlay consume taps, so they do not reach the views
            // beneath it while it is visible.
            photo_first_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            first_income.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo_first_layout.setVisibility(View.GONE);
                }
            });
            photo_first_layout.setVisibility(View.VISIBLE);
            spf.saveFirstPhoto();
        }
        /**
         * 如果是必做题，将必须选项框改变
         */
        final GridView gridView = (GridView) v.findViewById(R.id.gridview);

        // A required question gets a red outline and red text on its badge.
        if (flag) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }

        taskList = new ArrayList<TaskOption>();

        label.setText(content.getLabel());
        descript.setText(content.getDescript());

        FieldOption fieldOption = content.getField_options();
        // Only a question with at least one option gets a grid adapter and a take-photo handler;
        // with no options the grid stays empty and tapping the text does nothing.
        if (fieldOption != null && fieldOption.getOptions() != null && fieldOption.getOptions().size() > 0) {
            answerNum = fieldOption.getOptions().size();
            taskList.addAll(fieldOption.getOptions());
            adapter = new ImageAdapter(context, taskList);
            gridView.setAdapter(adapter);
            // The grid is sized from its children after the adapter is attached, so this call must
            // follow setAdapter.
            HelpUtil.setGridViewHeightBasedOnChildren(gridView);

            tx_pz.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView photo_img = (ImageView) v.findViewById(R.id.photo_img);
                    ImageView photo_status_img = (ImageView) v.findViewById(R.id.photo_status_img);
                    // Sends an empty cid and index 0 together with the image views looked up from
                    // the tapped view.
                    photoSelected.initToFrom("", photo_img, 0, content, photo_status_img);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebinds every visible cell, which repeats the saved-answer query, so newly saved photos and
     * the required flag are picked up.
     */
    @Override
    public void genxinyixia() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one option per cell by position against the question's options and the saved answers
     * for this task and topic.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context mContext;

        private List<TaskOption> taskList;

        public ImageAdapter(Context c, List<TaskOption> taskList) {
            mContext = c;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.task_photo_item, null);
            }
            FrameLayout photo_layout = (FrameLayout) v.findViewById(R.id.photo_layout);
            ImageView photo_img = (ImageView) v.findViewById(R.id.photo_img);
            TextView photo_tv = (TextView) v.findViewById(R.id.photo_tv);
            final ImageView photo_status_img = (ImageView) v.findViewById(R.id.photo_status_img);
            RelativeLayout preview_layout = (RelativeLayout) v.findViewById(R.id.preview_layout);
            // Reads the option from the question content by position; this is the same list that
            // was copied into taskList.
            final TaskOption option = content.getField_options().getOptions().get(position);
            ImageLoader.getInstance().displayImage(option.getImg_url(), photo_img);
            // The camera icon is the default and is replaced with the finished icon below when a
            // saved photo exists for this position.
            photo_status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.camera));
            if (!TextUtils.isEmpty(option.getOption_title())) {
                photo_tv.setText(option.getOption_title());
            } else {
                photo_tv.setText("大图预览");
            }

            // The position-th saved row is treated as this option's answer, so the saved rows must
            // come back in the same order as the options.
            final List<TaskSaveDataBean> savedList = TaskDataUtils.findAllTaskSaveBeanUtil(mContext,
                    Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("topic_id", "=", getTopic_id()));

            // The preview sends the reference image as yz_url and, when one is known, the taken
            // photo as new_url.
            preview_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskPhotoShowActivity.class);
                    intent.putExtra("yz_url", option.getImg_url());
                    if (savedList != null) {
                        if (savedList.size() != 0) {

                            try {
                                intent.putExtra("new_url", "file://" + savedList.get(position).getAnswer());
                            } catch (Exception e) {
                                intent.putExtra("new_url", "file://");
                            }
                        }
                    } else {

                        if (content.getValue() != null) {
                            // Scans every stored value whose option id matches this option, and
                            // the last match wins.
                            for (ContentValue contentValue : content.getValue()) {
                                if (contentValue.getOption_id().equals(option.getOption_id())) {
                                    intent.putExtra("new_url", contentValue.getValue());
                                }
                            }
                        }

                    }
                    context.startActivity(intent);
                }
            });

            if (savedList != null && savedList.size() > 0) {
                int selectCount = savedList.size();
                // Example: with 2 saved rows and 3 options, positions 0 and 1 show the saved
                // photos, and position 2 keeps its reference image and camera icon.
                if (selectCount > position && savedList.get(position).getPath() != null) {
                    if (savedList.get(position).getPath().contains("/storage/")) {
                        ImageLoader.getInstance().displayImage("file://" + savedList.get(position).getAnswer(),
                                photo_img);
                    } else {
                        ImageLoader.getInstance().displayImage(savedList.get(position).getAnswer(),
                                photo_img);
                    }
                    photo_layout.setBackgroundColor(getResources().getColor(R.color.blue));
                    photo_status_img.setImageDrawable(context.getResources().getDrawable(R.drawable.task_photo_finish));
                }
                // Example: with 3 options, 2 saved rows and required true, the question stays
                // required; with 3 saved rows it is cleared. When the list is empty, the flag is
                // left untouched.
                if (selectCount < answerNum && Boolean.TRUE.equals(content.getField_options().getRequired())) {
                    setIsrequired(true);
                } else {
                    setIsrequired(false);
                }

            }

            return v;
        }
    }

}
