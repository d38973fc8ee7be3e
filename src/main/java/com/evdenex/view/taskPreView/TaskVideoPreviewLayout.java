/*
 * Presents a read-only preview of a video task item. The constructor copies id, skip target, sort
 * order and required flag into TaskBaseLayout before inflating task_pre_video, because initView
 * styles the required badge from isIsrequired(). Unlike the other previews, this one toggles the
 * zz_layout overlay by visibility rather than alpha: it is shown when nothing is recorded and gone
 * when a value exists. When the first value holds a non-empty path, initView builds a thumbnail
 * from it, and tapping the thumbnail opens PlayVideoActivity with that path.
 */
package com.evdenex.view.taskPreView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.activity.PlayVideoActivity;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.util.VideoUtils;
import com.evdenex.view.taskView.TaskBaseLayout;

public class TaskVideoPreviewLayout extends TaskBaseLayout {

    public TaskVideoPreviewLayout(final Context context, final Content content, String number) {
        super(context);

        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }

        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_video, null);
        initView(context, view, content, isIsrequired());
        addView(view);
    }

    private void initView(final Context context, View view, final Content content, Boolean required) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView descript = (TextView) view.findViewById(R.id.descript);
        final ImageView add_img = (ImageView) view.findViewById(R.id.imageView);

        final TextView required_tv = (TextView) view.findViewById(R.id.required_tv);
        if (required) {
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }

        label.setText(content.getLabel());
        descript.setText(content.getDescript());

        final LinearLayout zzLayout = (LinearLayout) view.findViewById(R.id.zz_layout);

        // A null or empty value list keeps the overlay visible and leaves the image view
        // untouched.
        if (content.getValue() == null || content.getValue().size() == 0) {
            zzLayout.setVisibility(View.VISIBLE);
            return ;
        }
        zzLayout.setVisibility(View.GONE);
        // An entry with an empty path hides the overlay but shows no thumbnail and attaches no
        // click handler.
        if (TextUtils.isEmpty(content.getValue().get(0).getValue())) {
            return ;
        }

        if (!TextUtils.isEmpty(content.getValue().get(0).getValue())) {

            // The thumbnail is requested at 480 by 320 from the stored path. The click handler
            // passes on the same path.
            final Bitmap bitmap = VideoUtils.createVideoThumbnail(content.getValue().get(0).getValue(), 480, 320);
            add_img.setImageBitmap(bitmap);
            // Tapping the thumbnail plays the recorded video
            add_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    // The player receives the path in the "video_url" extra. The value is read
                    // again from content when the tap happens, not captured when the view is
                    // built.
                    intent.putExtra("video_url", content.getValue().get(0).getValue());
                    context.startActivity(intent);
                }
            });
        } else {
            add_img.setImageDrawable(context.getResources().getDrawable(R.drawable.photo_no_video));
        }

    }

}
