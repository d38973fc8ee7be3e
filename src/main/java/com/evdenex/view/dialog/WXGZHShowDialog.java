/*
 * Shows a prompt with a title, optional body text and two buttons. The confirm button copies a
 * fixed text to the system clipboard, shows a short notice through PubUtils and closes the dialog.
 * The cancel button only closes it. The Dialog is kept in a field for close().
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.util.PubUtils;

/**
 * 微信公众号关注提示
 */
public class WXGZHShowDialog {
    private Dialog dialog;

    public void showDialog(final Context context, String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxgzh_show_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        // With empty or null content, the layout's default body text stays.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        TextView commitView = (TextView) view.findViewById(R.id.commit_tv);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_tv);

        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the older android.content.ClipboardManager, whose setText replaces the
                // clipboard contents with plain text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is a fixed literal and does not depend on the title or content
                // arguments.
                cmb.setText("sample_account01");
                // The notice is shown before dismiss, using the caller's context, which remains
                // valid after the dialog closes.
                PubUtils.popTipOrWarn(context, "复制成功");
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching the clipboard.
                dialog.dismiss();
            }
        });
    }

    /**
     * Requires a prior showDialog call.
     */
    public void close() {
        dialog.dismiss();
    }
}
