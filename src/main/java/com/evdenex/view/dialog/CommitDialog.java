/*
 * Shows a confirm dialog with a title and a message. Cancel only closes it; confirm closes it and
 * then calls the registered listener. The listener field starts null and is read only on the
 * confirm tap, so setCommitListener must run before the user can confirm.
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

public class CommitDialog {

    /**
     * Reassigned on every showDialog call, so the click handlers use the dialog created by that
     * call.
     */
    private Dialog dialog;
    private commitListener commitListener = null;

    public void showDialog(Context context, String title, String des){
        View view = LayoutInflater.from(context).inflate(R.layout.commit_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(des);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView commitTv = view.findViewById(R.id.commit_tv);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        // For this exact title, only the confirm button stays visible. Because the comparison
        // calls equals on title, title must be non-null here.
        if(title.equals("请注意以下提示")){
            cancelTv.setVisibility(View.GONE);
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is already closed while the listener runs.
                dialog.dismiss();
                commitListener.commit();
            }
        });

    }

    public void setCommitListener(commitListener commitListener) {
        this.commitListener = commitListener;
    }

    /**
     * Implemented by callers to react to the confirm button; it takes no arguments.
     */
    public interface commitListener {
        public void commit();
    }
}
