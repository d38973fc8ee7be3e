/*
 * Shows a tip dialog whose whole content area acts as one confirm target. A tap closes the dialog
 * and then notifies an optional listener. Touching outside closes the dialog without notifying it.
 * There is no close method, so the dialog ends only through user action.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 弹出注意事项dialog，点击后关闭并回调commit
 */
public class TaskTipDialog {
    private Dialog dialog;
    /**
     * Optional; while it is null, a tap only closes the dialog.
     */
    private CommitListener commitListener = null;

    public void showDialog(Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.task_tip_dialog, null);
        TextView tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        tip_tv.setText(content);
        LinearLayout task_tip_layout = (LinearLayout) view.findViewById(R.id.task_tip_layout);
        dialog = new Dialog(context, R.style.call_dialog);
        // An outside touch dismisses the dialog without invoking commit, so callers cannot treat
        // every dismissal as a confirmation.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
        // The listener is on the whole tip layout rather than a single button, so a tap anywhere
        // on the content confirms.
        task_tip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the callback runs with the dialog already closing and can
                // safely open another screen or dialog.
                dialog.dismiss();
                if (commitListener != null) {
                    commitListener.commit();
                }
            }
        });
    }

    public void setCommitListener(CommitListener mCommitListener) {
        this.commitListener = mCommitListener;
    }

    public interface CommitListener {
        void commit();
    }
}
