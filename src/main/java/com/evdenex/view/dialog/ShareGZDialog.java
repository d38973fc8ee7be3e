/*
 * Shows a full-screen dialog with fixed referral rules text, with the given reward amount
 * inserted. It plays a short pulse on the content block and closes on the cancel button, on an
 * outside touch or through close.
 */
package com.evdenex.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;

public class ShareGZDialog {

    private Dialog dialog;

    public void showDialog(Context context,String amount) {
        View view = LayoutInflater.from(context).inflate(R.layout.tuijian_shuoming_dialog, null);
        Button cancel = view.findViewById(R.id.cancel);
        LinearLayout all_layout = view.findViewById(R.id.all_layout);
        TextView contentTv = view.findViewById(R.id.content);

        // amount is concatenated as given, so the caller controls its formatting, and a null
        // amount would appear as the text "null".
        contentTv.setText("1、发送带有邀请码的邀请链接给好友，好友下载App并在"
                + "注册页面填写您的邀请码后注册成功，您立得"+amount+"元红包，可在[我的红包]查看该红包。\n\n"
                + "2、您可以多次邀请好友多次获得红包，好友绑定的手机号需首次注册闲侠拍立赚且同一手机号仅在首次注" +
                "册时享受红包赠送。\n\n3、如果发现任何作弊行为，闲侠拍立赚将取消用户获取奖励的资格。");

        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        window.setLayout(-1, -1);
        dialog.show();


        // The keyframes 1.0, 1.2, 1.0 over 500 ms make the block grow to 120% and shrink back.
        // With the default repeat count of zero, it plays once.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(all_layout, "scaleX", 1.0f, 1.2f, 1.0f).setDuration(500);
        animator1.setRepeatMode(ValueAnimator.REVERSE );
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(all_layout, "scaleY", 1.0f, 1.2f, 1.0f).setDuration(500);
        animator2.setRepeatMode(ValueAnimator.REVERSE );
        // Both axes start together, so the block scales evenly rather than stretching in one
        // direction.
        animator1.start();
        animator2.start();
        // Makes sure the block is shown whatever visibility the layout gives it.
        all_layout.setVisibility(View.VISIBLE);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Requires a prior showDialog call, which is what assigns the dialog field.
     */
    public void close() {
        dialog.dismiss();
    }
}
