/*
 * Renders a QR-code scan question whose answer is the scanned text, shown in an editable field.
 * The constructor copies the question metadata into the base layout and builds the view, and
 * initView restores a saved answer. Tapping the field or the button hands this layout, the field,
 * the target code and the cid to the onQrSkiptoListener, which does the scanning. show() then
 * saves the field's text as the answer, replacing any earlier row.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;

/**
 * 扫码界面
 */

public class TaskQrLayout extends TaskBaseLayout implements View.OnClickListener {

    private TextView get_btn;

    private Context context;

    private Content content;

    private String task_id;

    private EditText task_result_tv;
    private LinearLayout image_code_layout;
    private TextView image_code_text;


    /**
     * The handler receives this layout and the result field together with the target code and the
     * cid.
     */
    public interface onQrSkiptoListener {
        void initToFrom(TaskQrLayout taskQrLayout, EditText image_code_text, String image_id_pic, String uid);
    }


    public TaskQrLayout(Context context, Content content, String task_id) {
        super(context);
        this.context = context;
        this.content = content;
        this.task_id = task_id;
        setCid(content.getCid());
        setTopic_id(content.getTopic_id());
        setType(content.getField_type());
        setFieldOption(content.getField_options());
        setSkipto(content.getField_options().getSkipto());
        // The sort string must parse as an integer, or Integer.valueOf throws.
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
        View v = LayoutInflater.from(context).inflate(R.layout.task_qr, null);
        initView(context, v, content, isIsrequired());
        addView(v);
    }

    private void initView(final Context context, View v, Content content, Boolean flag) {

        TextView label = (TextView) v.findViewById(R.id.label);
        TextView descript = (TextView) v.findViewById(R.id.descript);
        TextView required = (TextView) v.findViewById(R.id.required_tv);
        if (flag) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        image_code_layout = (LinearLayout) v.findViewById(R.id.image_code_layout);
        image_code_text = (TextView) v.findViewById(R.id.image_code_text);
        task_result_tv = (EditText) v.findViewById(R.id.task_result_tv);
        task_result_tv.setOnClickListener(this);
        get_btn = (TextView) v.findViewById(R.id.get_btn);
        get_btn.setOnClickListener(this);
        // An execute rule of "0" shows the target code to match; any other value hides it.
        if (content.getField_options().getExecute_rule().equals("0")) {
            image_code_layout.setVisibility(View.VISIBLE);
            image_code_text.setText("目标二维码：" + content.getField_options().getImg_code());
        } else {
            image_code_layout.setVisibility(View.GONE);
        }

        TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(context,
                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
        // A non-empty saved answer fills the field and counts the question as answered.
        if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
            task_result_tv.setText(bean.getAnswer());
            setIsrequired(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button and the result field both start a scan through the listener, which must
            // be set with setQrListener beforehand.
            case R.id.get_btn:
            case R.id.task_result_tv:
                qrListener.initToFrom(this, task_result_tv, content.getField_options().getImg_code(), getCid());

                break;
            default:
                break;
        }

    }

    /**
     * Deleting by task and cid before the insert leaves one row per question. The answer is
     * whatever the field holds when this is called, including empty text.
     */
    public void show() {
        TaskDataUtils.deleteUtil(context,
                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
        TaskSaveDataBean bean = new TaskSaveDataBean();
        bean.setTask_id(task_id);
        bean.setCid(getCid());
        bean.setTopic_id(content.getTopic_id());
        bean.setAnswer(task_result_tv.getText().toString());
        bean.setType("qrcode");
        // The option id is taken from the first option, when the question has any.
        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
            bean.setOption_id(content.getField_options().getOptions().get(0).getOption_id());
        }
        bean.setSort(content.getSort());
        bean.setSkipto(content.getField_options().getSkipto());
        TaskDataUtils.taskSaveUtil(context, bean);
        // Cleared only after the answer has been saved.
        setIsrequired(false);
    }

    public void setQrListener(onQrSkiptoListener qrListener) {
        this.qrListener = qrListener;
    }

    private onQrSkiptoListener qrListener;
}
