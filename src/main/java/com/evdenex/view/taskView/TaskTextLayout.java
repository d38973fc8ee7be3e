/*
 * Shows a free-text question and saves every edit to the local task database as the single stored
 * answer for this task_id and cid. Setup copies the question's metadata into the base layout and
 * attaches the text watcher. It then picks typed entry or a date-and-time picker from the answer
 * rules, creates a blank row for optional questions, and restores any saved answer into the field.
 * The picker writes its result through setText, so it reaches the database by the same watcher
 * path as typing.
 */
package com.evdenex.view.taskView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.DateTimePickDialogUtil;
import com.evdenex.view.datepicker.DateOfTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TaskTextLayout extends TaskBaseLayout implements View.OnClickListener {

    private EditText text_content;

    private String task_id;
    private Context context;
    private String type;

    private Content content;

    public TaskTextLayout(Context context, Content myContent, String task_id) {
        super(context);
        this.content = myContent;
        this.task_id = task_id;
        setCid(myContent.getCid());
        setTopic_id(myContent.getTopic_id());
        setSkipto(myContent.getField_options().getSkipto());
        setIndex(Integer.valueOf(myContent.getSort()));
        setType(myContent.getField_type());
        setFieldOption(myContent.getField_options());
        if (myContent.getField_options().getRequired() != null) {
            setIsrequired(myContent.getField_options().getRequired());
        }
        this.context = context;
        View identify_layout = LayoutInflater.from(context).inflate(R.layout.task_text, null);
        initView(identify_layout, myContent, isIsrequired());
        addView(identify_layout);
    }

    private void initView(View identify_layout, final Content content, Boolean required) {
        TextView label_tv = (TextView) identify_layout.findViewById(R.id.label);
        TextView descript_tv = (TextView) identify_layout.findViewById(R.id.descript);
        text_content = (EditText) identify_layout.findViewById(R.id.text_content);
        // The watcher is attached before the saved answer is restored at the end of initView, so
        // that restore also fires afterTextChanged and rewrites the row from the same text.
        text_content.addTextChangedListener(new EditChangedListener());
        type = content.getField_type();
        if (!TextUtils.isEmpty(type)) {
            if ("date".equals(type)) {
                text_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil((Activity) context, "");
                        dateTimePicKDialog.dateTimePicKDialog(text_content);
                    }
                });
            }
        }

        TextView required_tv = (TextView) identify_layout.findViewById(R.id.required_tv);
        ImageView image = (ImageView) identify_layout.findViewById(R.id.image);
        if (required) {
            required_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required_tv.setTextColor(Color.parseColor("#ef4156"));
        }
        // The optional illustration shows only when the field options carry a non-empty image URL;
        // otherwise the image view is removed from the layout.
        if (!TextUtils.isEmpty(content.getField_options().getImg_url())) {
            ImageLoader.getInstance().displayImage(content.getField_options().getImg_url(), image);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        // The answer rule "date" makes the field non-focusable, so a tap opens the picker instead
        // of the keyboard; any other rule keeps ordinary typing.
        if (!content.getField_options().getAnswer_rules().equals("date")) {
            text_content.setOnClickListener(null);
            text_content.setFocusable(true);
        } else {
            text_content.setFocusable(false);
            text_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String time = text_content.getText().toString();
                    // These fixed defaults seed the picker when the field is empty. Otherwise the
                    // current text is split on spaces, with part 0 taken as the date and part 1 as
                    // the time.
                    String strTime = "2000-01-01";
                    String strTime1 = "00:01";
                    if (!TextUtils.isEmpty(time)) {
                        String[] split = time.split("\\ ");
                        strTime = split[0];
                        strTime1 = split[1];

                    }


                    final DateOfTimePicker dateOfTimePicker = new DateOfTimePicker(context);
                    dateOfTimePicker.selectDateDialog(strTime, strTime1, new DateOfTimePicker.DateListener() {

                        @Override
                        public void date(String mYear, String mMonth) {
                            // The picker's two strings are joined with a space and ":00" is added
                            // as seconds. setText then triggers the watcher, which saves the
                            // result.
                            String str = mYear + " " + mMonth + ":00";
                            text_content.setText(str);

                        }
                    });


                }
            });
        }


        // Optional questions (required null or false) get a placeholder row with an empty answer
        // and uploadFlag true when none exists yet. This gives the question a stored row before
        // any typing.
        if (!Boolean.TRUE.equals(content.getField_options().getRequired())) {
            TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
            if (data == null) {
                TaskSaveDataBean saveBean = new TaskSaveDataBean();
                saveBean.setTask_id(task_id);
                saveBean.setCid(getCid());
                saveBean.setTopic_id(getTopic_id());
                saveBean.setAnswer("");
                saveBean.setAnswer_rules(content.getField_options().getAnswer_rules());
                saveBean.setOption_id("");
                if (!TextUtils.isEmpty(type)) {
                    saveBean.setType(type);
                }
                saveBean.setUploadFlag(true);
                // getIndex() holds the sort value parsed to an int in the constructor, written
                // back here as text.
                saveBean.setSort(getIndex() + "");
                saveBean.setSkipto(getSkipto());
                TaskDataUtils.taskSaveUtil(context, saveBean);
            }
        }
        label_tv.setText(content.getLabel());
        descript_tv.setText(content.getDescript());
        // Re-queries after the possible placeholder insert; only a non-empty stored answer is
        // copied into the field.
        TaskSaveDataBean data = TaskDataUtils.findFirstTaskSaveBeanUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
        if (data != null && !TextUtils.isEmpty(data.getAnswer())) {
            text_content.setText(data.getAnswer());
        }
    }

    /**
     * Parses strictly against year-month-day hour:minute:second; with lenient mode off,
     * out-of-range fields such as month 13 fail instead of rolling over. parse(String) reads from
     * the start of the text, so trailing characters after a valid prefix are still accepted.
     */
    public static boolean isValidDate(String str) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    class EditChangedListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Removes the stored row for this question before saving the new one, so each edit
            // leaves the current text as the answer. Empty text is still saved as an empty answer.
            TaskDataUtils.deleteUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
            // This bean sets no option_id or uploadFlag, unlike the placeholder created in
            // initView.
            TaskSaveDataBean data = new TaskSaveDataBean();
            if (!TextUtils.isEmpty(type)) {
                data.setType(type);
            }
            data.setAnswer_rules(content.getField_options().getAnswer_rules());

            data.setTask_id(task_id);

            data.setTopic_id(getTopic_id());

            // Saved trimmed, so leading and trailing spaces typed by the user are not stored.
            data.setAnswer(text_content.getText().toString().trim());

            data.setCid(getCid());
            data.setSort(content.getSort());
            // Only the question-level skipto is saved here, since text answers have no per-option
            // target.
            data.setSkipto(content.getField_options().getSkipto());
            TaskDataUtils.taskSaveUtil(context, data);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }
}
