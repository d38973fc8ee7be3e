/*
 * Shows a completion panel whose submit button passes taps to an onSuccessListener. When isSuccess
 * is false, nothing is inflated and the layout stays empty.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdenex.R;

public class TaskSuccessLayout extends TaskBaseLayout implements View.OnClickListener {
    private onSuccessListener onSuccessListener;
    private TextView submit_btn;
    private String typeyl;

    public TaskSuccessLayout(Context context, Boolean isSuccess, String leixing) {
        super(context);
        this.typeyl = leixing;
        // submit_btn is assigned only in this branch, so getting it requires isSuccess to be true.
        if (isSuccess) {
            View identify_layout = LayoutInflater.from(context).inflate(R.layout.task_success, null);
            initView(context, identify_layout);
            addView(identify_layout);
        }
    }


    private void initView(Context context, View identify_layout) {
        submit_btn = (TextView) identify_layout.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        // Any non-empty leixing hides the button; only a null or empty value shows it.
        if (!TextUtils.isEmpty(typeyl)) {
            submit_btn.setVisibility(GONE);
        } else {
            submit_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            // Passes the button itself so the listener can act on it; setOnSuccessListener must be
            // called before the first tap.
            onSuccessListener.submit(submit_btn);

        }
    }


    /**
     * Usable only on a layout built with isSuccess true, since only then is the button looked up.
     */
    public void setSubmitBtn(String txt) {
        submit_btn.setText(txt);
    }

    public onSuccessListener getOnSuccessListener() {
        return onSuccessListener;
    }

    public void setOnSuccessListener(onSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public interface onSuccessListener {
        public void submit(TextView submit_btn);
    }
}
