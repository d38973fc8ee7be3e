/*
 * Shows a centred three-button dialog. One button only closes it; the other two close it and then
 * call the commitListener. no_save_tv calls commit and save_tv calls cancel. The listener must be
 * set before either of those two is pressed.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

public class TaskCancelDialog {
    private Dialog dialog;
    private commitListener commitListener = null;

    public TaskCancelDialog( ) {
    }


    public void showDialog(Context context){

        View view = LayoutInflater.from(context).inflate(R.layout.task_cancel_dialog, null);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView no_save_tv = (TextView) view.findViewById(R.id.no_save_tv);
        TextView save_tv = (TextView) view.findViewById(R.id.save_tv);

        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        no_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes first, so the listener runs with the dialog already closing.
                dialog.dismiss();
                commitListener.commit();
            }
        });

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is wired to cancel, not commit.
                dialog.dismiss();
                commitListener.cancel();
            }
        });
    }

    public interface commitListener {
        void commit();
        void cancel();
    }

    public com.evdenex.view.TaskCancelDialog.commitListener getCommitListener() {
        return commitListener;
    }

    public void setCommitListener(com.evdenex.view.TaskCancelDialog.commitListener commitListener) {
        this.commitListener = commitListener;
    }
}
