/*
 * Shows a centred text-input dialog and passes the typed text and code requests to a
 * commitListener, which must be set before any button is pressed. When isCode is true, two views
 * request a code (type 0 and type 1), but only while time1 is 0. start runs the 60-second
 * MyCountTimer and a parallel CountDownTimer that keeps time1 at the seconds remaining. Cancel and
 * dismiss stop both timers and reset time1, so a reopened dialog can request again. start,
 * setTextEnable and setTextUnable need a prior showDialog with isCode true, because code_tv, timer
 * and tx_yyyz are only set then.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.util.MyCountTimer;

public class MobleChecckDialog {
    private Context context;
    private Dialog dialog;
    private EditText num_et;
    private MyCountTimer timer;
    private CountDownTimer timer1;
    private commitListener commitListener = null;
    private TextView tx_yyyz;
    private TextView code_tv;
    /**
     * Seconds left in the running countdown; 0 means no countdown is active and code requests are
     * allowed.
     */
    private int time1 = 0;

    public MobleChecckDialog() {

    }

    public void showDialog(final Context context, String title, String content, boolean isCode, String hint, String type) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.change_phone_dialog, null);
        TextView tx_title = (TextView) view.findViewById(R.id.title);
        TextView tx_content = (TextView) view.findViewById(R.id.content);
        tx_title.setText(title);
        tx_content.setText(content);
        // The title is hidden when null or empty; the content text is set regardless.
        if (TextUtils.isEmpty(title)){
            tx_title.setVisibility(View.GONE);
        }
        if (isCode) {
            LinearLayout code_layout = (LinearLayout) view.findViewById(R.id.code_layout);
            code_tv = (TextView) view.findViewById(R.id.code_tv);
            // Created anew on each showDialog with a 60 000 ms total and 1000 ms steps, bound to
            // code_tv and the given string resource.
            timer = new MyCountTimer(60 * 1000, 1000, code_tv, R.string.register_getidentifyingcode);
            code_layout.setVisibility(View.VISIBLE);
            code_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (time1 == 0) {
                        commitListener.getValiCode(0);
                    }
                }
            });
            tx_yyyz = (TextView) view.findViewById(R.id.tx_yyyz);
            tx_yyyz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The colour changes on every tap, even while the countdown blocks the
                    // request; onFinish restores it.
                    tx_yyyz.setTextColor(context.getResources().getColor(R.color.province_line_border));
                    if (time1 == 0) {
                        commitListener.getValiCode(1);
                    }
                }
            });
        }
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView commit_tv = (TextView) view.findViewById(R.id.commit_tv);
        num_et = (EditText) view.findViewById(R.id.num_et);
        num_et.setHint(hint);
        // Any other type, including null, keeps the layout's own input type.
        if ("number".equals(type)) {
            num_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                if (timer1 != null) {
                    timer1.cancel();
                    time1 = 0;
                }
            }
        });

        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw text, which may be empty; checking it is left to the listener.
                commitListener.commit(num_et.getText().toString());
            }
        });
    }

    private void startCountDownTime(long time) {
        timer1 = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms left gives 59; the string round-trip
                // narrows the long to an int.
                time1 = Integer.parseInt(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing time1 here allows code requests again once the 60 seconds run out.
                time1 = 0;
                tx_yyyz.setTextColor(context.getResources().getColor(R.color.text_yyyz));
            }
        };
        timer1.start();
    }

    public void setTextEnable() {
        code_tv.setTextColor(Color.parseColor("#44a8ee"));
        code_tv.setEnabled(true);
    }

    public void setTextUnable() {
        code_tv.setTextColor(Color.parseColor("#cccccc"));
        code_tv.setEnabled(false);
    }

    public void start(){
        timer.start();
        startCountDownTime(60);
    }

    /**
     * Performs the same cleanup as the cancel button, for callers closing the dialog themselves,
     * such as after a successful commit.
     */
    public void dismiss(){
        dialog.dismiss();
        if (timer != null) {
            timer.cancel();
        }
        if (this.timer1!=null){
            timer1.cancel();
            time1 = 0;
        }
    }

    public interface commitListener {
        void commit(String text);
        void getValiCode(int type);
    }

    public com.evdenex.view.MobleChecckDialog.commitListener getCommitListener() {
        return commitListener;
    }

    public void setCommitListener(com.evdenex.view.MobleChecckDialog.commitListener commitListener) {
        this.commitListener = commitListener;
    }
}
