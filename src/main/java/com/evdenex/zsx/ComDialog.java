/*
 * Shows a non-cancelable AlertDialog with an optional title, a message and up to two buttons,
 * reporting taps to an OnDialogClickListener. Both showDialog overloads go through create, which
 * reuses one Builder and keeps the last created dialog so dismission can close it. Because the
 * button callbacks read the listener field at click time, setting the listener after showing still
 * takes effect.
 */
package com.evdenex.zsx;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ComDialog {
    private Context context;
    private android.support.v7.app.AlertDialog.Builder builder;
    private OnDialogClickListener listener;
    /**
     * Most recently created dialog; null until the first showDialog.
     */
    AlertDialog dialog;

    public ComDialog(Context context) {
        super();
        this.context = context;
    }

    // 构造一个对话框（无标题的）
    public void showDialog(String message, String[] buttons) {
        create(null, message, buttons);
    }

    // 构造一个对话框（有标题的）
    public void showDialog(String title, String message, String[] buttons) {
        create(title, message, buttons);
    }

    // 创建对话框
    private void create(String title, String message, String[] buttons) {

        // The builder is reused across calls. Its title, message and buttons are cleared first, so
        // nothing from an earlier call carries over.
        if (builder == null)
            builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setNegativeButton(null, null);
        builder.setPositiveButton(null, null);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // buttons[0] becomes the negative button and buttons[1] the positive one; entries past the
        // second are ignored, and null or empty gives no buttons.
        if (buttons != null && buttons.length > 0) {// 显示按钮0
            builder.setNegativeButton(buttons[0],
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no listener set, a click only closes the dialog.
                            if (listener != null) {
                                listener.firstBtnClick();
                            }
                        }
                    });
        }

        if (buttons != null && buttons.length > 1) {// 显示按钮1
            builder.setPositiveButton(buttons[1],
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.secondBtnClick();
                            }
                        }
                    });
        }

        dialog = builder.create();
        // Back press and outside touches cannot close it, so with no buttons only dismission can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    public void dismission (){
    	// Does nothing before any dialog was shown; otherwise closes only the last created one.
    	if(dialog!=null){
    		dialog.dismiss();
    	}
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * 监听接口
     */
    public interface OnDialogClickListener {
        void firstBtnClick();

        void secondBtnClick();
    }

}
