/*
 * Shows a blocking dialog with a fixed layout and no buttons. Touches outside do not close it, so
 * it stays up until close is called.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evdenex.R;

public class DownDialog {

    private Dialog dialog;

    public void showDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.down_dialog, null);
        dialog = new Dialog(context, R.style.call_dialog);
        // False here, unlike most of the other dialogs, so the user cannot tap it away.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

    }

    /**
     * Valid only after showDialog; it closes the dialog that call created.
     */
    public void close() {
        dialog.dismiss();
    }

}
