/*
 * Shows a centred dialog with a title, optional body text and one button that dismisses it. It
 * reuses the same layout as the plain show dialog and keeps the Dialog in a field for close().
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 弹窗显示标题和内容，点击确定关闭
 */
public class TaskFailShowDialog {
    private Dialog dialog;

    public void showDialog(Context context, String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        // Empty or null content leaves the layout's default body text in place.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        TextView commitView = (TextView) view.findViewById(R.id.commit_tv);

        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so if showDialog has been called again, this
                // button dismisses the newer dialog instead of its own.
                dialog.dismiss();
            }
        });
    }

    /**
     * Requires a prior showDialog call; before that the field is null.
     */
    public void close() {
        dialog.dismiss();
    }
}
