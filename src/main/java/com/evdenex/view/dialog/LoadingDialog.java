/*
 * Shows a centered modal dialog with a rotating image and optional text that outside touches and
 * the back key cannot close. A Context must come from a constructor or show(Context) before show()
 * runs.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.evdenex.R;

/**
 * Modal loading spinner (layout upload_dialog) with an optional text. The back key is consumed.
 */
public class LoadingDialog {
    private Context context;
    private String text;
    private Dialog dialog;

    public LoadingDialog() {
    }

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show(Context context) {
        this.context = context;
        show();
    }

    public void show() {
        // Calling show while the dialog is up does nothing, so repeated calls do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        // Without text the layout's own content text stays.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) view.findViewById(R.id.content)).setText(text);
        }
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.img_rotate);
        // A linear interpolator keeps the spin at a constant speed instead of easing at each turn.
        operatingAnim.setInterpolator(new LinearInterpolator());
        view.findViewById(R.id.juhua_img).startAnimation(operatingAnim);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes the key, so only dismiss closes the dialog;
                // other keys pass on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    public void showLoading() {
        show();
    }

    public void loading() {
        show();
    }

    public void dismiss() {
        // Does nothing if show never ran or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
