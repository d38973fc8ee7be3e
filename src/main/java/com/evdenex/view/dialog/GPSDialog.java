/*
 * Shows a fixed-layout dialog with no buttons or callbacks. The user can dismiss it by touching
 * outside it, or the caller can dismiss it with close.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evdenex.R;

public class GPSDialog {

    private Dialog dialog;

    public void showDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.gps_dialog, null);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

    }

    /**
     * Requires a prior showDialog call, which is what assigns the dialog field.
     */
    public void close() {
        dialog.dismiss();
    }

}
