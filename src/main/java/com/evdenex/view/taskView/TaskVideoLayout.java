/*
 * Shows a video question whose tappable area passes the thumbnail ImageView and the question to
 * the listener set through setVideoListener. On setup it reads the stored answer for this task_id
 * and cid as a video path, draws a thumbnail from it, and clears the required flag. That way an
 * earlier recording still counts after the form is rebuilt. The question's metadata is copied into
 * the base layout before initView runs.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.PubUtils;

public class TaskVideoLayout extends TaskBaseLayout implements View.OnClickListener {

    private onVedioSkiptoListener videoListener;
    private ImageView imageView;
    private FrameLayout video_layout;
    private Content content;
    private String task_id;

    public TaskVideoLayout(Context context, Content myContent,
                           String task_id) {
        super(context);
        this.task_id = task_id;
        this.content = myContent;
        setCid(myContent.getCid());
        setTopic_id(myContent.getTopic_id());
        setType(myContent.getField_type());
        setFieldOption(myContent.getField_options());
        setSkipto(myContent.getField_options().getSkipto());
        setIndex(Integer.valueOf(myContent.getSort()));
        if (myContent.getField_options().getRequired() != null) {
            setIsrequired(myContent.getField_options().getRequired());
        }
        View identify_layout = LayoutInflater.from(context).inflate(R.layout.task_video, null);
        initView(context, identify_layout, myContent, isIsrequired());
        addView(identify_layout);
    }

    private void initView(Context context, View identify_layout, final Content content,
                          Boolean required) {
        TextView label_tv = (TextView) identify_layout.findViewById(R.id.label);
        TextView descript_tv = (TextView) identify_layout.findViewById(R.id.descript);
        video_layout = (FrameLayout) identify_layout.findViewById(R.id.video_layout);
        video_layout.setOnClickListener(this);
        imageView = (ImageView) identify_layout.findViewById(R.id.imageView);

        // A non-empty stored answer is passed to the thumbnail helper as the video path. A missing
        // row or empty answer leaves the layout's default image and the required flag unchanged.
        TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(
                context,
                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
                        .and("cid", "=", getCid()));
        if (data != null) {
            String answer = data.getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                Bitmap bitmap = PubUtils.getVideoThumbnail(answer, 720, 960, 3);
                imageView.setImageBitmap(bitmap);
                setIsrequired(false);
            }

        }


        // The marker is styled from the required value captured before the stored answer was read,
        // so an answered required question still shows the red marker.
        TextView required_tv = (TextView) identify_layout.findViewById(R.id.required_tv);
        if (required) {
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }
        label_tv.setText(content.getLabel());
        descript_tv.setText(content.getDescript());

    }

    @Override
    public void onClick(View v) {

        // videoListener is called directly on every tap, so setVideoListener must be called before
        // the video area can be tapped.
        if (v.getId() == R.id.video_layout) {
            if (content.getField_options().getOptions() == null || content.getField_options().getOptions().size() == 0) {
                videoListener.initToFrom(imageView, content);
            } else {
                videoListener.initToFrom(imageView, content);

            }

        }
    }

    public void setVideoListener(onVedioSkiptoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Callback that receives the thumbnail view and the question whenever the video area is
     * tapped.
     */
    public interface onVedioSkiptoListener {
        public void initToFrom(ImageView imageView, Content content);
    }

}
