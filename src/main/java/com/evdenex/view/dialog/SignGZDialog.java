/*
 * Shows a full-screen dialog that explains the sign-in rules. On opening, its content layout
 * pulses once in scale. Its cancel button and outside touches close it. The Dialog is kept in a
 * field so close() can dismiss it from outside.
 */
package com.evdenex.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdenex.R;

/**
 * 签到规则说明dialog
 */
public class SignGZDialog {
    private Dialog dialog;

    public void showDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_shuoming_dialog, null);
        Button cancelView = (Button) view.findViewById(R.id.cancel);
        LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The window fills the screen in both directions, so the layout's own padding and
        // background decide where the visible box sits.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        // Scales from 1 to 1.2 and back to 1 over 500 ms; the X and Y animators share the same
        // values and duration, so the pulse stays proportional.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(all_layout, "scaleX", 1f, 1.2f, 1f).setDuration(500);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);//设置重复模式
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(all_layout, "scaleY", 1f, 1.2f, 1f).setDuration(500);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);//设置重复模式
        // Both animators are started right after show(), so the pulse plays as the dialog appears.
        scaleX.start();
        scaleY.start();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever dialog the field holds at click time.
                dialog.dismiss();
            }
        });
    }

    public void close() {
        dialog.dismiss();
    }
}
