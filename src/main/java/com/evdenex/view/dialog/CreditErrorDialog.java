/*
 * Shows a two-button notice tied to an Activity. One button only closes the dialog; the other
 * closes it and finishes the Activity. There is no callback, so the caller sees the choice only
 * through the Activity ending.
 */
package com.evdenex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

public class CreditErrorDialog {

    private Dialog dialog;

    /**
     * Takes an Activity rather than a plain Context because the cancel handler has to call finish
     * on it.
     */
    public void showDialog(final Activity context, String title, String des) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxgzh_show_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        TextView contentTv = view.findViewById(R.id.content);
        // A null or empty des keeps the layout's default content text.
        if(!TextUtils.isEmpty(des)) {
            contentTv.setText(des);
        }
        TextView commitTv = view.findViewById(R.id.commit_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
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
                dialog.dismiss();
            }
        });

        // This button, not the commit one, leaves the screen. The dialog is dismissed before
        // finish so its window is gone before the Activity goes away.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.finish();
            }
        });

    }

    /**
     * Requires a prior showDialog call, since that is what assigns the dialog field.
     */
    public void close() {
        dialog.dismiss();
    }
}
