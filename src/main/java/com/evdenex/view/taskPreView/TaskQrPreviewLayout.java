/*
 * Builds a read-only preview of a QR-code task item. The constructor copies the item's id, skip
 * target, sort order and required flag from Content into the TaskBaseLayout state, then inflates
 * task_pre_qr and lets initView fill it. initView shows the target code only when the execute rule
 * is "0", highlights the required badge, and reveals any recorded answer by making the zz_layout
 * overlay fully transparent. The required flag must be set before initView runs, because the badge
 * styling reads isIsrequired().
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
import com.evdenex.bean.taskshow.Content;
import com.evdenex.view.taskView.TaskBaseLayout;

public class TaskQrPreviewLayout extends TaskBaseLayout {


    public TaskQrPreviewLayout(final Context context, final Content content, String number) {
        super(context);

        setCid(content.getCid());
        setSkipto(content.getField_options().getSkipto());
        // getSort() is parsed as an integer, so a null or non-numeric sort string makes
        // Integer.valueOf throw and construction fails.
        setIndex(Integer.valueOf(content.getSort()));

        // The flag is overwritten only when the option is present, so a missing flag leaves the
        // value TaskBaseLayout already holds.
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }

        View view = LayoutInflater.from(context).inflate(R.layout.task_pre_qr, null);
        initView(context, view, content, isIsrequired());
        addView(view);
    }

    private void initView(Context context, View view, Content content, Boolean required) {
        TextView label = (TextView) view.findViewById(R.id.label);
        TextView descript = (TextView) view.findViewById(R.id.descript);
        TextView imageText = (TextView) view.findViewById(R.id.image_code_text);
        LinearLayout image_code_layout = (LinearLayout) view.findViewById(R.id.image_code_layout);

        // equals is called on the rule itself, so a null execute rule throws here rather than
        // falling into the GONE branch.
        if (content.getField_options().getExecute_rule().equals("0")) {
            image_code_layout.setVisibility(View.VISIBLE);
            imageText.setText("目标二维码：" + content.getField_options().getImg_code());
        } else {
            image_code_layout.setVisibility(View.GONE);
        }
        final TextView required_tv = (TextView) view.findViewById(R.id.required_tv);
        if(required){
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }

        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        final EditText task_result_tv = (EditText) view.findViewById(R.id.task_result_tv);
        LinearLayout zz_layout = (LinearLayout) view.findViewById(R.id.zz_layout);
        zz_layout.setAlpha(1f);


        // With no stored value, the overlay stays opaque at alpha 1 and the result field keeps its
        // layout text. Otherwise only the first entry of the value list is used.
        if (content.getValue() == null || content.getValue().size() == 0) {
            return;
        }
        // A result exists: make the overlay transparent
        zz_layout.setAlpha(0f);


        if (!TextUtils.isEmpty(content.getValue().get(0).getValue())) {
            task_result_tv.setText(content.getValue().get(0).getValue());
        }


    }
}
