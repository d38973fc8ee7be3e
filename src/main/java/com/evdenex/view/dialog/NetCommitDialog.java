/*
 * Two-button confirm dialog. Cancel only closes it; confirm closes it and calls the
 * netcommitListener. The listener is held in a field that starts null and is set through
 * setNetcommitListener, and the getter returns whatever was last set. NetCommitSettingDialog
 * reuses this listener interface.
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

public class NetCommitDialog {

    private Dialog dialog;
    /**
     * Read only when confirm is tapped, so it can be set after showDialog as long as that happens
     * before the tap.
     */
    private netcommitListener netcommitListener = null;

    public void showDialog(Context context, String title, String des){
        View view = LayoutInflater.from(context).inflate(R.layout.net_commit_dialog, null);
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


        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, so any UI the listener opens does not appear beneath
                // it.
                dialog.dismiss();
                netcommitListener.commit();
            }
        });
    }

    /**
     * Returns the field exactly as last set, or null if no setter call has happened.
     */
    public NetCommitDialog.netcommitListener getNetcommitListener() {
        return netcommitListener;
    }

    public void setNetcommitListener(NetCommitDialog.netcommitListener netcommitListener) {
        this.netcommitListener = netcommitListener;
    }

    public interface netcommitListener {
        public void commit();
    }
}
