/*
 * Shows a blocking loading dialog with a spinning icon. Neither an outside touch nor the back key
 * can close it, so the caller must end it with close() or dismiss(). The show and dismiss methods
 * are aliases for showDialog and close.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evdenex.R;

public class UploadDialog {
    private Dialog dialog;
    /**
     * Holds the icon from the latest inflated layout; it is replaced on every showDialog call.
     */
    private ImageView juhua_img;//加载图标

    public void showDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        juhua_img = (ImageView) view.findViewById(R.id.juhua_img);

        // Loads the rotation from resources and forces a linear interpolator, so the spin has
        // constant speed instead of easing at each turn.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.img_rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            juhua_img.startAnimation(operatingAnim);
        }
        dialog = new Dialog(context, R.style.call_dialog);
        // Outside touches are ignored, so the user cannot cancel the operation from the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key's down and up events, so the dialog never
                // cancels itself; every other key passes through unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        dialog.show();
    }

    /**
     * Only valid after showDialog; the field is null before then.
     */
    public void close() {
        dialog.dismiss();
    }

    /**
     * Same as showDialog, so callers can use show/dismiss naming.
     */
    public void show(Context context) {
        showDialog(context);
    }

    public void dismiss() {
        close();
    }

}
