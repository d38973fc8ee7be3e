/*
 * Shows a form where the user picks one of three execution times and types a reason, then hands
 * both to a CommitListener. The constructor stores the three time strings and the listener, and
 * showDialog inflates the layout, wires the three rows to setSelectImage and shows the Dialog.
 * Apart from the reset in showDialog, only setSelectImage writes apply_exe_time, so the commit
 * handler treats an empty value as "nothing picked". The listener is called only after both input
 * checks pass and the dialog has been dismissed.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.util.PubUtils;

public class ApplyTaskDialog {

    private Context context;
    private CommitListener commitListener;
    private EditText apply_reason_et;
    /**
     * These are bound in showDialog, and setSelectImage dereferences them, so setSelectImage must
     * not run before showDialog has been called at least once.
     */
    private TextView a_exe_time, b_exe_time, c_exe_time;
    private ImageView a_img, b_img, c_img;

    private String aExeTimeString;
    private String bExeTimeString;
    private String cExeTimeString;

    /**
     * Raw time string of the selected row. An empty string means no row has been chosen yet, and
     * the commit handler rejects that.
     */
    private String apply_exe_time = "";

    public ApplyTaskDialog(Context context, String aExeTimeString, String bExeTimeString, String cExeTimeString, CommitListener commitListener) {
        this.context = context;
        this.aExeTimeString = aExeTimeString;
        this.bExeTimeString = bExeTimeString;
        this.cExeTimeString = cExeTimeString;
        this.commitListener = commitListener;
    }


    /**
     * Each call inflates a fresh view and rebinds the view fields, so setSelectImage then acts
     * only on the most recently shown dialog.
     */
    public void showDialog(){
        View view = LayoutInflater.from(context).inflate(R.layout.task_dialog, null);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView commitTv = view.findViewById(R.id.commit_tv);
        a_exe_time = view.findViewById(R.id.a_exe_time);
        b_exe_time = view.findViewById(R.id.b_exe_time);
        c_exe_time = view.findViewById(R.id.c_exe_time);
        a_img = view.findViewById(R.id.a_img);
        b_img = view.findViewById(R.id.b_img);
        c_img = view.findViewById(R.id.c_img);

        LinearLayout a_layout = view.findViewById(R.id.a_layout);
        LinearLayout b_layout = view.findViewById(R.id.b_layout);
        LinearLayout c_layout = view.findViewById(R.id.c_layout);

        // The rows map to indices 0, 1 and 2 in setSelectImage. A tap anywhere on the row selects
        // it, not just a tap on the radio image.
        a_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectImage(0);
            }
        });

        b_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectImage(1);
            }
        });

        c_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectImage(2);
            }
        });

        // This reset keeps a reopened dialog from carrying over an earlier choice; the freshly
        // inflated radio images also start unselected.
        apply_exe_time = "";

        apply_reason_et = view.findViewById(R.id.apply_reason_et);
        // The hours suffix is added only for display. The stored string stays raw, so for an input
        // of "2" the listener receives "2", not "2小时".
        a_exe_time.setText(aExeTimeString + "小时");
        b_exe_time.setText(bExeTimeString + "小时");
        c_exe_time.setText(cExeTimeString + "小时");
        final Dialog dialog = new Dialog(context, R.style.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Time is checked before the reason, so a user who has filled in neither sees only
                // the time tip first.
                if (TextUtils.isEmpty(apply_exe_time)) {
                    PubUtils.popTipOrWarn(context, "请选择您完成该任务所需的时间");
                    return;
                }
                // The reason is trimmed before the empty check and again when it is passed on. A
                // reason of only spaces counts as empty, and surrounding whitespace never reaches
                // the listener.
                if (TextUtils.isEmpty(apply_reason_et.getText().toString().trim())) {
                    PubUtils.popTipOrWarn(context, "请填写您的申请理由");
                    return;
                }
                // The dialog is dismissed before the callback, so the listener can open another
                // screen or dialog without this one still on top.
                dialog.dismiss();
                commitListener.commit(apply_exe_time, apply_reason_et.getText().toString().trim());
            }
        });
    }

    /**
     * An index outside 0..2 matches no case, so nothing visual changes and apply_exe_time keeps
     * its previous value.
     */
    public void setSelectImage(int selectImage) {
        switch (selectImage) {
            case 0:
                // Each case sets all three images and all three text colors, so after any valid
                // call exactly one row shows the pressed image and blue text.
                a_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_pressed));
                b_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_normal));
                c_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_normal));

                a_exe_time.setTextColor(context.getResources().getColor(R.color.blue));
                b_exe_time.setTextColor(context.getResources().getColor(R.color.black));
                c_exe_time.setTextColor(context.getResources().getColor(R.color.black));
                apply_exe_time = aExeTimeString;
                break;
            case 1:
                b_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_pressed));
                a_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_normal));
                c_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_normal));

                b_exe_time.setTextColor(context.getResources().getColor(R.color.blue));
                a_exe_time.setTextColor(context.getResources().getColor(R.color.black));
                c_exe_time.setTextColor(context.getResources().getColor(R.color.black));

                apply_exe_time = bExeTimeString;
                break;
            case 2:
                c_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_pressed));
                b_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_normal));
                a_img.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_btn_normal));

                c_exe_time.setTextColor(context.getResources().getColor(R.color.blue));
                b_exe_time.setTextColor(context.getResources().getColor(R.color.black));
                a_exe_time.setTextColor(context.getResources().getColor(R.color.black));
                apply_exe_time = cExeTimeString;
                break;
        }
    }

    /**
     * Receives the raw time string of the chosen row and the trimmed, non-empty reason.
     */
    public interface CommitListener{
        public void commit(String apply_exe_time, String apply_reason);
    }


}
