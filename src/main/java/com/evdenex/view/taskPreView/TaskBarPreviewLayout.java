/*
 * Builds a read-only preview of a barcode task field from a Content record. The constructor copies
 * the field's id, jump target, sort index and required flag into TaskBaseLayout, then inflates
 * task_pre_bar and passes it to initView to fill. initView shows the target code only for execute
 * rule "0", marks required fields in red, and puts the first stored answer, if there is one, into
 * the result box.
 */
package com.evdenex.view.taskPreView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.bean.other.ContentValue;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.view.taskView.TaskBaseLayout;

/**
 * 说明       : 条码预览样式
 */

public class TaskBarPreviewLayout extends TaskBaseLayout {

	public TaskBarPreviewLayout(Context context, Content content, String hive_id) {
		super(context);
        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        // Integer.valueOf throws NumberFormatException when sort is not a plain integer, so
        // content must carry a numeric sort.
        setIndex(Integer.valueOf(content.getSort()));
        // When the field carries no required value, the base layout's default flag stays in place.
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
		View view = LayoutInflater.from(context).inflate(R.layout.task_pre_bar, null);
        initView(context, view, content, isIsrequired());
		addView(view);
	}

	/**
	 * 
	 * 方法描述 ：初始化界面
	 * 
	 * @param context
	 * @param view
	 * @param content
	 * @param required
	 * @return void
	 */
	private void initView(Context context, View view, Content content, Boolean required) {
		TextView label = (TextView) view.findViewById(R.id.label);
		TextView descript = (TextView) view.findViewById(R.id.descript);
        TextView imageText = (TextView) view.findViewById(R.id.image_code_text);
        LinearLayout code_layout = (LinearLayout) view.findViewById(R.id.image_code_layout);
        if(content.getField_options().getExecute_rule().equals("0")){
            code_layout.setVisibility(View.VISIBLE);
            imageText.setText("目标条码："+content.getField_options().getImg_code());
        }else{
            code_layout.setVisibility(View.GONE);
        }
        TextView requiredtv = (TextView) view.findViewById(R.id.required_tv);
        if(required){
            requiredtv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            requiredtv.setTextColor(Color.parseColor("#ef4156"));
        }
		label.setText(content.getLabel());
		descript.setText(content.getDescript());
		EditText taskResultTv = (EditText) view.findViewById(R.id.task_result_tv);
        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        // The zz_layout overlay stays opaque unless an answer exists. It is then made transparent
        // but still keeps its place in the layout.
        zz_layout.setAlpha(1);
        if(content.getValue()!=null && content.getValue().size()!=0){
            zz_layout.setAlpha(0);
            // Only the first ContentValue is shown, and an empty string leaves the field's default
            // text.
            if(!TextUtils.isEmpty(content.getValue().get(0).getValue())){
                taskResultTv.setText(content.getValue().get(0).getValue());
            }
        }
	}
}
