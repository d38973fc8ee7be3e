/*
 * Shows a centred recharge dialog with a phone field and three amount choices, and hands the
 * chosen amount and the field's text to the RechargeListener on confirm. The amount is held in num
 * as a string. initSelectItem first restyles all three choices as unselected, then highlights one
 * and sets num to "30", "50" or "100". showDialog ends by selecting the first choice, so every
 * opening starts at "30". The clear control beside the field is visible only while the field has
 * focus, and tapping it empties the field.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;

public class RechargeDialog {
    private Context context;
    private Dialog dialog;
    private EditText photo_et;
    private LinearLayout layout_phoneclear;

    private TextView select_one_tv;
    private TextView select_two_tv;
    private TextView select_three_tv;

    /**
     * Amount passed on confirm; after initSelectItem with 1, 2 or 3 it is "30", "50" or "100"
     * respectively.
     */
    private String num = "30";
    public RechargeDialog() {
    }

    public void showDialog(Context context, String photo, final RechargeListener rechargeListener){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge, null);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView commit_tv = (TextView) view.findViewById(R.id.commit_tv);
        layout_phoneclear = (LinearLayout) view.findViewById(R.id.login_phoneclear);

        photo_et = (EditText) view.findViewById(R.id.photo_et);
        // INVISIBLE rather than GONE keeps the clear control's space, so the row does not shift as
        // focus moves.
        photo_et.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    layout_phoneclear.setVisibility(View.VISIBLE);
                } else
                {
                    layout_phoneclear.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Prefills the field with the caller's number.
        photo_et.setText(photo);
        layout_phoneclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photo_et.setText("");
            }
        });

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
            }
        });

        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after confirm; the caller closes it through dismiss.
                rechargeListener.commit(num, photo_et.getText().toString());
            }
        });


        select_one_tv = (TextView) view.findViewById(R.id.select_one_tv);
        select_one_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSelectItem(1);
            }
        });
        select_two_tv = (TextView) view.findViewById(R.id.select_two_tv);
        select_two_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSelectItem(2);
            }
        });
        select_three_tv = (TextView) view.findViewById(R.id.select_three_tv);
        select_three_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSelectItem(3);
            }
        });
        // The default selection highlights the first choice and resets num to "30", even if a
        // previous opening left another amount.
        initSelectItem(1);
    }

    /**
     * Every choice is reset before the switch, so exactly one is highlighted for 1 to 3; any other
     * value leaves all unselected and num unchanged.
     */
    private void initSelectItem(int type){
        select_one_tv.setBackgroundResource(R.drawable.white_btn_stroke_bg);
        select_one_tv.setTextColor(context.getResources().getColor(R.color.pop_line_gray));
        select_two_tv.setBackgroundResource(R.drawable.white_btn_stroke_bg);
        select_two_tv.setTextColor(context.getResources().getColor(R.color.pop_line_gray));
        select_three_tv.setBackgroundResource(R.drawable.white_btn_stroke_bg);
        select_three_tv.setTextColor(context.getResources().getColor(R.color.pop_line_gray));
        switch (type){
            case 1:
                select_one_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg_hf);
                select_one_tv.setTextColor(context.getResources().getColor(R.color.white));
                num = "30";
                break;
            case 2:
                select_two_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg_hf);
                select_two_tv.setTextColor(context.getResources().getColor(R.color.white));
                num = "50";
                break;
            case 3:
                select_three_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg_hf);
                select_three_tv.setTextColor(context.getResources().getColor(R.color.white));
                num = "100";
                break;
        }
    }

    public interface RechargeListener{
        void commit(String num,String loginaccount);
    }

    /**
     * Needs a prior showDialog, since dialog is created there.
     */
    public void dismiss(){
        dialog.dismiss();
    }
}
