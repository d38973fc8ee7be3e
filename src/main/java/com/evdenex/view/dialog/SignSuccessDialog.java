/*
 * Shows a success dialog with the reward amount supplied by the caller. The amount appears both on
 * its own and inside a congratulation sentence. Both the close icon and the confirm button only
 * dismiss the dialog; no result is reported back to the caller. The Dialog is kept in a field for
 * close().
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 签到成功显示dialog
 */
public class SignSuccessDialog {
    private Dialog dialog;

    public void showDialog(Context context, String money) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_success_dialog, null);
        ImageView cancelView = (ImageView) view.findViewById(R.id.sign_success_cancel);
        TextView moneyView = (TextView) view.findViewById(R.id.money_tv);
        TextView infoTv = (TextView) view.findViewById(R.id.info_tv);
        Button btn = (Button) view.findViewById(R.id.ok_btn);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Full screen width, but only as tall as the content, so the dialog sits as a horizontal
        // band centred vertically.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim);
        moneyView.setText(money);
        // The amount is inserted verbatim between fixed text and the currency word, so the caller
        // must pass a bare number such as "5" without a unit.
        infoTv.setText("恭喜您已获得" + money + "元签到红包");
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Listeners are attached before show(); clicks can only arrive once the dialog is visible,
        // so this order has no effect.
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
