/*
 * Shows a centered input dialog with an optional title, a message, one text field and
 * cancel/commit buttons. The field's clear button is visible only while the field has focus, and
 * tapping it empties the field. Commit passes the field's current text to the commitListener but
 * leaves the dialog open; it closes only through dismiss(), cancel or an outside tap. The Dialog
 * from the latest showDialog call is kept in a field so that dismiss() can reach it.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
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

public class CenterDialog {
	private commitListener commitListener=null;
	/**
	 * Assigned inside showDialog and read by the focus listener, so it must be a field rather than
	 * a local.
	 */
	private LinearLayout layout_phoneclear;
	private EditText num_et;
	private Dialog dialog;
	/**
	 * type picks the keyboard: "number" gives digits only, "password" masks the text, and any
	 * other value keeps the input type from the layout. hint fills the empty field.
	 */
	public void showDialog(Context context,String title,String content,boolean hideCancel,String hint,String type){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		TextView tv_title=(TextView) view.findViewById(R.id.title);
		tv_title.setText(title);
		TextView tv_content=(TextView) view.findViewById(R.id.content);
		tv_content.setText(content);
		
		// A null or empty title hides the title row, so only the message shows.
		if(TextUtils.isEmpty(title)){//如果没有标题
			tv_title.setVisibility(View.GONE);
		}
		TextView cancel=(TextView) view.findViewById(R.id.cancel_tv);
		TextView commit=(TextView) view.findViewById(R.id.commit_tv);
		num_et = (EditText) view.findViewById(R.id.num_et);
		num_et.setHint(hint);
		// This listener reads layout_phoneclear, which is looked up a few steps later. Focus can
		// only change once the dialog is on screen, and by then the field is set.
		num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					layout_phoneclear.setVisibility(View.VISIBLE);
				}else{
					layout_phoneclear.setVisibility(View.INVISIBLE);
				}
			}
		});
		if("number".equals(type)){
			num_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if("password".equals(type)){
			// The class bit must be combined with the password variation; the variation alone does
			// not mask input.
			num_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		layout_phoneclear = (LinearLayout) view.findViewById(R.id.login_phoneclear);
		layout_phoneclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				num_et.setText("");
			}
		});
		// 对话框
				dialog = new Dialog(context, R.style.call_dialog);// 创建Dialog并设置样式主题
				dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
				dialog.setContentView(view);

				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_anim);
        
        dialog.show();
        
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the raw text, which may be empty; the listener calls no trim or check
				// here, and the listener must be set before commit is tapped.
				commitListener.commit(num_et.getText().toString());
			}
		});
        
	}
	/**
	 * Precondition: showDialog has already run, because dialog is only assigned there.
	 */
	public void dismiss(){
		dialog.dismiss();
	}
	public interface commitListener{
		void commit(String value);
	}
	public com.evdenex.view.CenterDialog.commitListener getCommitListener() {
	
		return commitListener;
	}
	
	public void setCommitListener(
	
	com.evdenex.view.CenterDialog.commitListener commitListener) {
	
		this.commitListener = commitListener;
	}
	
	
}
