/*
 * Presents one barcode question and stores the scanned code as its answer. onCreate restores the
 * question and task id from the arguments before onCreateView inflates the layout, so initView can
 * read them. initView fills in the labels, shows the target code when the rule is "0", and
 * pre-fills any answer already saved for this task and question. Tapping the button or the text
 * field opens CaptureActivity. When a scan comes back OK, onActivityResult writes the code into
 * the field and calls show(), which replaces the saved row for this task and question.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.view.zxing.CaptureActivity;

/**
 * 条形码
 */
@SuppressLint("ValidFragment")
public class TaskBarFragment extends Fragment implements View.OnClickListener {
    /** 扫描条形码请求code */
    private static final int REQUEST_CODE_SCAN_BAR = 3;
    /**
     * The question being answered. It is read by initView, onActivityResult and show(), so it must
     * be set in onCreate before the view is built.
     */
    private Content content;
    private View rootView;
    private LinearLayout image_code_layout;
    private TextView get_btn, image_code_text;
    private EditText task_result_tv;
    private String task_id;

    /** Used when the system recreates the page; the values come back from the arguments. */
    public TaskBarFragment() {
    }

    /**
     * Arguments arrive through the constructor and are also kept in a Bundle for a recreated page.
     * Both values are read later by initView() and show().
     */
    public TaskBarFragment(Content content,String task_id) {
        this.content=content;
        this.task_id=task_id;
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        args.putString("task_id", task_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments take precedence over the constructor values, so a page recreated through
        // the no-argument constructor gets the same question. This depends on arguments having
        // been set.
        content = (Content) getArguments().getSerializable("content");
        task_id = getArguments().getString("task_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then cached, so initView and its database lookup run only
        // on the first call for this instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_bar, container, false);
            initView();
        }
        // A cached view may still be attached to an old container. It is detached first, because a
        // view with a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        TextView  label= (TextView) rootView.findViewById(R.id.label);
        TextView  descript= (TextView) rootView.findViewById(R.id.descript);
        TextView  required= (TextView) rootView.findViewById(R.id.required_tv);
        // The required marker is restyled red only when the question is required; otherwise it
        // keeps the layout's default style.
        if (content.getField_options().getRequired()) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        image_code_layout = (LinearLayout) rootView.findViewById(R.id.image_code_layout);
        image_code_text = (TextView) rootView.findViewById(R.id.image_code_text);
        task_result_tv = (EditText) rootView.findViewById(R.id.task_result_tv);
        task_result_tv.setOnClickListener(this);
        get_btn = (TextView) rootView.findViewById(R.id.get_btn);
        get_btn.setOnClickListener(this);
        // Execute rule "0" shows the target barcode the user should scan; any other value hides
        // that row.
        if (content.getField_options().getExecute_rule().equals("0")) {
            image_code_layout.setVisibility(View.VISIBLE);
            image_code_text.setText("目标条形码：" + content.getField_options().getImg_code());
        } else {
            image_code_layout.setVisibility(View.GONE);
        }
        // Looks up the first saved row matching both task_id and cid. With no row, or an empty
        // answer, the field stays blank.
        TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(getActivity(),  Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid","=",content.getCid()));
        if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
            task_result_tv.setText(bean.getAnswer());
        }
    }

    @Override
    public void onClick(View v) {
        // Both the button and the edit field open the scanner, so tapping the field starts a scan
        // rather than typing.
        switch (v.getId()) {
            case R.id.get_btn:
            case R.id.task_result_tv:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("title", "扫描条形码");
                startActivityForResult(intent, REQUEST_CODE_SCAN_BAR);
                break;
            default:
                break;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans are ignored, as are results for other request codes. The scanned text is
        // read from the "codedContent" extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_BAR:
                    if (data != null) {
                        // This local variable shadows the field, so the question is reached
                        // through this.content below.
                        String content = data.getStringExtra("codedContent");
                        task_result_tv.setText(content);
                        // Both branches save the answer, so a mismatch is still stored. For
                        // example, with target "123" and a scan of "124", the answer "124" is
                        // saved and the toast appears. With no target code, any scan is saved
                        // without a toast.
                        if (TextUtils.isEmpty(this.content.getField_options().getImg_code())) {
                            show();
                        } else {
                            show();
                            if (!content.equals(this.content.getField_options().getImg_code())) {
                                Toast.makeText(getActivity(), "你扫描到的数据与目标数据不符合", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Persists the field's current text. Deleting the row for this task_id and cid first means a
     * rescan replaces the earlier answer instead of adding a second row.
     */
    public void show() {
        TaskDataUtils.deleteUtil(getActivity(),  Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));

        TaskSaveDataBean bean = new TaskSaveDataBean();
        bean.setTask_id(task_id);//保存该topic对应请求任务列表接口里得任务的Id
        bean.setCid(content.getCid());
        bean.setTopic_id(content.getTopic_id());
        bean.setAnswer(task_result_tv.getText().toString());
        // When the question has options, topic_id is overwritten with the first option's
        // option_id; otherwise it keeps the question's topic id.
        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
            bean.setTopic_id(content.getField_options().getOptions().get(0).getOption_id());
        }
        bean.setType("barcode");
        bean.setSort(content.getSort());
        bean.setSkipto(content.getField_options().getSkipto());
        TaskDataUtils.taskSaveUtil(getActivity(), bean);
    }
}
