/*
 * Shows a centred dialog with a title, an optional body text and one button that closes it. Each
 * showDialog call inflates a fresh layout and stores the new Dialog in a field, which close() then
 * dismisses.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 单纯弹窗显示特定内容
 */
public class ShowDialog {
    private Dialog dialog;

    public void showDialog(final Context context, String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        // With empty or null content, the body keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        TextView commitView = (TextView) view.findViewById(R.id.commit_tv);

        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
        // The listener captures this particular dialog, so its button still closes it even after a
        // later showDialog call has replaced the field.
        final Dialog shownDialog = dialog;
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDialog.dismiss();
            }
        });
    }

    /**
     * Acts on the most recently shown dialog; calling it before showDialog fails because the field
     * is still null.
     */
    public void close() {
        dialog.dismiss();
    }
}
