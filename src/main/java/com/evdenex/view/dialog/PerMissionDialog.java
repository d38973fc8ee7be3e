/*
 * A Dialog subclass. The constructor stores the title and message, and onCreate, which the
 * framework runs when the dialog is first created, calls init to set the content view and wire
 * both buttons. Both buttons share one click class that chooses by view id: cancel calls qx and
 * confirm calls commit. Neither button dismisses the dialog, so closing is left to the listener or
 * the caller. setClicklistener and setNetcommitListener write the same field.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

public class PerMissionDialog extends Dialog {
    private Dialog dialog;
    private netcommitListener netcommitListener = null;
    TextView cancelTv, commitlTv;
    private final Context context;
    private String title, content;


    public PerMissionDialog(Context context, String title, String des) {
        // The MyDialog style applies to this dialog itself, which is the one that receives the
        // content view in init.
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.content = des;
    }

    /**
     * Public, but normally reached through onCreate. Calling it again inflates a new view and
     * replaces the content and the button references.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null);
        setContentView(view);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(content);
        cancelTv = view.findViewById(R.id.cancel_tv);
        commitlTv = view.findViewById(R.id.commit_tv);
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        cancelTv.setOnClickListener(new clickListener());
        commitlTv.setOnClickListener(new clickListener());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Has the same effect as setNetcommitListener; both write the one listener field.
     */
    public void setClicklistener(netcommitListener netcommitListener) {
        this.netcommitListener = netcommitListener;
    }


    public PerMissionDialog.netcommitListener getNetcommitListener() {
        return netcommitListener;
    }

    public void setNetcommitListener(PerMissionDialog.netcommitListener netcommitListener) {
        this.netcommitListener = netcommitListener;
    }

    /**
     * A single class serves both buttons by switching on the view id; any other id falls through
     * without action.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_tv:
                    // Whichever button is tapped, the listener must already be set.
                    netcommitListener.qx();
                    break;
                case R.id.commit_tv:
                    netcommitListener.commit();
                    break;
            }
        }
    }

    public interface netcommitListener {
        public void commit();

        public void qx();

    }
}
