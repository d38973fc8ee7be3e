/*
 * Shows a one-button notice dialog. The button calls the registered listener and then closes the
 * dialog. close lets the caller dismiss it from outside, but only after showDialog has created the
 * Dialog.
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

public class CommitShowDialog {

    private Dialog dialog;
    private commitListener commitListener = null;

    /**
     * The listener is read only when the button is tapped, so it may be set after this call as
     * long as that happens before the tap.
     */
    public void showDialog(Context context, String title, String des) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        TextView contentTv = view.findViewById(R.id.content);
        // A null or empty des leaves whatever text the layout defines for the content view.
        if(!TextUtils.isEmpty(des)) {
            contentTv.setText(des);
        }
        TextView commitTv = view.findViewById(R.id.commit_tv);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, the reverse of CommitDialog, so the dialog is
                // still showing while the callback runs.
                commitListener.commit();
                dialog.dismiss();
            }
        });

    }

    /**
     * Dismisses the dialog from the latest showDialog call.
     */
    public void close() {
        dialog.dismiss();
    }

    public void setCommitListener(commitListener commitListener) {
        this.commitListener = commitListener;
    }

    public interface commitListener {
        public void commit();
    }
}
