/*
 * Shows a blocking upload dialog that switches between in-progress, success and failure views
 * according to a numeric state. showDialog stores the callback, state and context and inflates the
 * layout. setState changes the state and redraws through showView. The single button reports the
 * current state to the callback and leaves closing to the caller through close(). The back key and
 * outside touches are both blocked.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;

public class UploadResultDialog {
    private Dialog dialog;
    private ImageView juhua_img;//加载图标
    private LinearLayout option_layout;
    private LinearLayout load_layout;
    private TextView contentText;

    /**
     * Values 0, 1 and 2 pick a view in showView; any other value is shown like 2.
     */
    private int state = 0;//0为上传中，1为上传成功，2为上传失败

    /**
     * Must be supplied to showDialog, because the button calls it without checking.
     */
    private UploadResult uploadResult;
    /**
     * Kept so showView can reload the rotation animation whenever the state returns to 0.
     */
    private Context context;

    public void showDialog(final Context context, int state, UploadResult uploadResult) {
        this.uploadResult = uploadResult;
        this.state = state;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        load_layout = (LinearLayout) view.findViewById(R.id.load_layout);
        option_layout = (LinearLayout) view.findViewById(R.id.option_layout);
        contentText = (TextView) view.findViewById(R.id.content);
        juhua_img = (ImageView) view.findViewById(R.id.juhua_img);
        Button buildButton = (Button) view.findViewById(R.id.cancel);
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state field at click time. For example, if showDialog ran with 0 and
                // setState(1) followed, the callback receives 1.
                UploadResultDialog.this.uploadResult.result(UploadResultDialog.this.state);
            }
        });

        dialog = new Dialog(context, R.style.call_dialog);
        // Outside touches and, below, the back key are blocked, so only close() removes the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        // Renders the initial state before show(), so the first frame already has the right text
        // and visibility.
        showView();
        dialog.show();
    }

    /**
     * Requires a prior showDialog call, because showView uses the views and context stored there.
     */
    public void setState(int state) {
        this.state = state;
        showView();
    }

    public void showView() {
        // Hides all three parts first, so each case only has to reveal what it needs and no
        // earlier view stays visible.
        load_layout.setVisibility(View.GONE);
        option_layout.setVisibility(View.GONE);
        juhua_img.setVisibility(View.GONE);
        switch (state) {
            case 0://上传中
                contentText.setText("正在上传，结束前请勿断开网络或关闭程序。");
                load_layout.setVisibility(View.VISIBLE);
                juhua_img.setVisibility(View.VISIBLE);
                // A fresh rotation starts each time state 0 is rendered, so the spinner runs again
                // after setState(0).
                Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.img_rotate);
                operatingAnim.setInterpolator(new LinearInterpolator());
                if (operatingAnim != null) {
                    juhua_img.startAnimation(operatingAnim);
                }
                break;
            case 1://上传成功
                option_layout.setVisibility(View.VISIBLE);
                contentText.setText("任务已上传，将在审核期内审核完毕并通知您，逾期将自动判定为审核通过。");
                break;
            case 2://上传失败
                option_layout.setVisibility(View.VISIBLE);
                contentText.setText("您的网络不太好导致上传失败，请等待网络稳定后再次上传。");
                break;
            default:
                // Any unlisted value, such as 3 or -1, gets the same buttons and text as a failed
                // upload.
                option_layout.setVisibility(View.VISIBLE);
                contentText.setText("您的网络不太好导致上传失败，请等待网络稳定后再次上传。");
                break;
        }
    }

    /**
     * Requires showDialog first; the field is null before then.
     */
    public void close() {
        dialog.dismiss();
    }

    public interface UploadResult {
        void result(int state);
    }

}
