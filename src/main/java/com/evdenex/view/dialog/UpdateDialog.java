/*
 * Shows an update prompt with the version name, size and release notes, plus cancel and confirm
 * buttons. Neither button closes the dialog by itself. Each one only forwards to the registered
 * listener, which must call close() if the dialog should disappear. The Dialog and the listener
 * are kept in fields shared by showDialog, close and the setter.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 版本更新dialog
 */
public class UpdateDialog {
    private Dialog dialog;
    /**
     * Must be set before the user taps either button, because both click handlers call it
     * directly.
     */
    private versionCommitListener versionCommitListener = null;

    /**
     * @param context     上下文
     * @param versionName 版本名称
     * @param versionSize 版本大小
     * @param content     更新内容
     * @param showExit    取消按钮显示为退出
     */
    public void showDialog(Context context, String versionName, String versionSize, String content, Boolean showExit) {

        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        contentView.setText(content);
        TextView versionNameView = (TextView) view.findViewById(R.id.version_name);
        versionNameView.setText(versionName);
        TextView versionSizeView = (TextView) view.findViewById(R.id.version_size);
        versionSizeView.setText(versionSize);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        // showExit is a boxed Boolean and is unboxed here, so it must be non-null; when true, the
        // cancel label changes to the exit wording.
        if(showExit){
            cancelView.setText("退出");
        }
        TextView commitView = (TextView) view.findViewById(R.id.commit_tv);

        dialog = new Dialog(context, R.style.call_dialog);
        // Touching outside dismisses the dialog without calling either listener method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the dialog open; the listener decides whether to close it or take another
                // step such as leaving the app.
                versionCommitListener.cancel();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also leaves the dialog open, so an implementation that starts a download can
                // keep the prompt visible or call close().
                versionCommitListener.commit();
            }
        });
    }

    public void setVersionCommitListener(versionCommitListener mVersionCommitListener) {
        this.versionCommitListener = mVersionCommitListener;
    }

    /**
     * Dismisses the dialog created by the latest showDialog call; this requires showDialog to have
     * run first.
     */
    public void close() {
        dialog.dismiss();
    }

    public interface versionCommitListener {
        void commit();
        void cancel();
    }
}
