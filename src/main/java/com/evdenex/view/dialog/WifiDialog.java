/*
 * Shows a two-button confirmation dialog with caller-supplied labels and an optional title. Either
 * button dismisses the dialog and then calls the matching method on a listener, which must be
 * registered beforehand. Whether the title is present also decides whether an outside touch can
 * close the dialog.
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
 * 用于wifi相关dialog显示
 */
public class WifiDialog {
    private Dialog dialog;
    /**
     * Both button handlers call this without checking it, so it must be set before the user taps
     * either button.
     */
    private wifiCommitListener wifiCommitListener = null;

    public void showDialog(Context context, String title, String content, String cancel, String commit) {
        View view = LayoutInflater.from(context).inflate(R.layout.wifi_dialog, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // An empty or null title removes the title row entirely instead of showing a blank line.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else {
            titleView.setVisibility(View.GONE);
        }
        TextView contentView = (TextView) view.findViewById(R.id.content);
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        // Both labels are applied verbatim, so the caller controls the wording of each button.
        cancelView.setText(cancel);
        TextView commitView = (TextView) view.findViewById(R.id.commit_tv);
        commitView.setText(commit);
        dialog = new Dialog(context, R.style.call_dialog);

        // Dialogs with a title can be dismissed by an outside touch. Untitled ones cannot, which
        // forces a button choice. For example, title "" gives a hidden title and outside touch
        // off.
        if(!TextUtils.isEmpty(title)){
            dialog.setCanceledOnTouchOutside(true);
        }else {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener sees the dialog already closing
                // and can open the next screen.
                dialog.dismiss();
                wifiCommitListener.cancel();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as cancel: close first, then notify commit.
                dialog.dismiss();
                wifiCommitListener.commit();
            }
        });
    }

    public void setWifiCommitListener(wifiCommitListener mWifiCommitListener) {
        this.wifiCommitListener = mWifiCommitListener;
    }

    public interface wifiCommitListener {
        void commit();

        void cancel();
    }
}
