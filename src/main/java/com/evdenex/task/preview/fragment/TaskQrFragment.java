/*
 * Shows one QR-code task question, lets the user scan a code and saves the scanned text as the
 * answer. The label, description, required marker and, when the execute rule is "0", the target
 * code come from the Content, and an answer saved earlier for the same task_id and cid fills the
 * answer field. Tapping the answer field or the get button starts CaptureActivity for a result.
 * onActivityResult puts the returned text in the field and calls show(), which replaces the stored
 * row with it.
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
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.view.zxing.CaptureActivity;

/**
 * The constructor takes arguments, so this lint check is suppressed; content and task_id arrive
 * through that constructor and are also kept in the arguments Bundle for a recreated page.
 */
@SuppressLint("ValidFragment")
public class TaskQrFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText task_result_tv;
    private Content content;
    private String task_id;
    /**
     * Request code checked in onActivityResult; the scan is started from this fragment, so the
     * result returns to it.
     */
    private static final int REQUEST_CODE_SCAN_QR = 4;
    private TextView get_btn;
    private LinearLayout image_code_layout;
    private TextView image_code_text;

    /** Used when the system recreates the page; the values come back from the arguments. */
    public TaskQrFragment() {
    }

    public TaskQrFragment(Content content, String task_id) {
        this.content = content;
        this.task_id = task_id;
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        args.putString("task_id", task_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (Content) getArguments().getSerializable("content");
        task_id = getArguments().getString("task_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and filled once, then reused; detaching it from any old parent lets the same
        // view be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_qr, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        TextView label = (TextView) rootView.findViewById(R.id.label);
        TextView descrip = (TextView) rootView.findViewById(R.id.descript);

        TextView required = (TextView) rootView.findViewById(R.id.required_tv);

        // Required questions get a red outlined marker; optional ones keep the layout's default
        // look.
        if (content.getField_options().getRequired()) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }
        label.setText(content.getLabel());
        descrip.setText(content.getDescript());

        image_code_layout = (LinearLayout) rootView.findViewById(R.id.image_code_layout);
        image_code_text = (TextView) rootView.findViewById(R.id.image_code_text);
        task_result_tv = (EditText) rootView.findViewById(R.id.task_result_tv);
        task_result_tv.setOnClickListener(this);
        get_btn = (TextView) rootView.findViewById(R.id.get_btn);
        get_btn.setOnClickListener(this);

        // Rule "0" shows the target code to the user and any other value hides that row;
        // getExecute_rule() must not be null here.
        if (content.getField_options().getExecute_rule().equals("0")){
            image_code_layout.setVisibility(View.VISIBLE);
            image_code_text.setText("目标二维码：" + content.getField_options().getImg_code());
        }else{
            image_code_layout.setVisibility(View.GONE);
        }

        // Restores an answer saved earlier under the same task_id and cid.
        TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));
        if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
            task_result_tv.setText(bean.getAnswer());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_btn:
            // Both the answer field and the button start the scanner with the same request code.
            case R.id.task_result_tv:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("title", "扫描二维码");
                startActivityForResult(intent, REQUEST_CODE_SCAN_QR);
                break;
        }
    }


    public void show() {
        // Deleting by task_id and cid before saving keeps a single stored answer per question; the
        // answer is whatever the field holds, which onActivityResult has just set.
        TaskDataUtils.deleteUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));

        TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
        taskSaveDataBean.setTask_id(task_id);
        taskSaveDataBean.setCid(content.getCid());
        taskSaveDataBean.setTopic_id(content.getTopic_id());
        taskSaveDataBean.setAnswer(task_result_tv.getText().toString());
        taskSaveDataBean.setType("qrcode");
        // Only the first option's id is stored, and only when the option list is non-empty.
        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
            taskSaveDataBean.setOption_id(((TaskOption) content.getField_options().getOptions().get(0)).getOption_id());
        }
        taskSaveDataBean.setSort(content.getSort());
        taskSaveDataBean.setSkipto(content.getField_options().getSkipto());
        TaskDataUtils.taskSaveUtil(getActivity(), taskSaveDataBean);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed scans return early, leaving the field and the stored answer as they
        // were.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_SCAN_QR:
                if (data != null) {
                    // The scanner returns its text under "codedContent".
                    String result = data.getStringExtra("codedContent");
                    task_result_tv.setText(result);
                    // Both branches save the result; with an empty target code no comparison is
                    // made, and otherwise a mismatch only adds a short toast after saving, e.g.
                    // scanning "A1" against target "B2" still stores "A1".
                    if (TextUtils.isEmpty(content.getField_options().getImg_code()))
                        show();
                    else{
                        show();
                        // 扫描结果与目标二维码不一致时提示
                        if (!result.equals(content.getField_options().getImg_code())){
                            Toast.makeText(getActivity(), "你扫描到的数据与目标数据不符合", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
        }
    }
}
