/*
 * Prompts for a passphrase in a text field and passes it to the listener on confirm. An empty
 * entry shows a long toast and keeps the dialog open. A non-empty entry is handed over as typed,
 * and then the dialog closes. setCommitListener must be called before the user confirms a
 * non-empty entry.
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
import android.widget.Toast;

import com.evdenex.R;

public class PasswordDialog {

    private Dialog dialog;
    private commitListener commitListener = null;

    public void showDialog(final Context context, String title){
        View view = LayoutInflater.from(context).inflate(R.layout.pass_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        // Declared final so the click handler can read it. TextView also covers an EditText in the
        // layout.
        final TextView contentTv = view.findViewById(R.id.content);
        TextView commitTv = view.findViewById(R.id.commit_tv);
        // In this layout the cancel button has the commit_qx id.
        TextView cancelTv = view.findViewById(R.id.commit_qx);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so an entry of only spaces passes this check and
                // reaches the listener unchanged.
                if(TextUtils.isEmpty(contentTv.getText().toString())){
                    Toast.makeText(context, "请输入口令", Toast.LENGTH_LONG).show();
                }else{
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    commitListener.commit(contentTv.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    public void close() {
        dialog.dismiss();
    }

    public void setCommitListener(commitListener commitListener) {
        this.commitListener = commitListener;
    }

    public interface commitListener {
        public void commit(String password);
    }

}
