/*
 * Shows a read-only preview of a text-answer task item. The constructor copies id, skip target,
 * sort order and the required flag into TaskBaseLayout, then inflates task_pre_text and passes
 * isIsrequired() to initView, so the flag has to be set first. initView fills the label and
 * description and shows the item's reference image only when img_url is non-empty. It then writes
 * the first stored value into text_content.
 */
package com.evdenex.view.taskPreView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.view.taskView.TaskBaseLayout;

public class TaskTextPreviewLayout extends TaskBaseLayout {

    public TaskTextPreviewLayout(final Context context, final Content content, String number) {
        super(context);

        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        // Integer.valueOf throws on a null or non-numeric sort string, which aborts construction.
        setIndex(Integer.valueOf(content.getSort()));

        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }

        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_text, null);
        initView(context, view, content, isIsrequired());
        addView(view);

    }

    private void initView(Context context, View view, Content content, Boolean required) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView descript = (TextView) view.findViewById(R.id.descript);
        final TextView required_tv = (TextView) view.findViewById(R.id.required_tv);
        ImageView imageView= (ImageView) view.findViewById(R.id.image);

        if (required) {
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }

        // When there is no URL the image view is set to GONE, so it takes no space in the layout
        // instead of leaving an empty box.
        if(!TextUtils.isEmpty(content.getField_options().getImg_url())){
            ImageLoader.getInstance().displayImage(content.getField_options().getImg_url(),imageView);
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }

        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        TextView text_content = (TextView) view.findViewById(R.id.text_content);


        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        zz_layout.setAlpha(1f);

        // With no stored value, the overlay stays opaque and text_content keeps its layout text.
        // Otherwise the overlay becomes transparent and only the first entry of the value list is
        // shown.
        if(content.getValue() == null || content.getValue().size() == 0){
            return ;
        }
        zz_layout.setAlpha(0f);

        text_content.setText(content.getValue().get(0).getValue());


    }



}
