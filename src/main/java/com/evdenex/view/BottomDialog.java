/*
 * Shows a full-width two-option action sheet with a cancel row, built fresh on each showDialog
 * call. Each option dismisses the dialog first and then calls the chooseListener. The option
 * handlers call the listener with no null check, so setChooseListener must run before a user can
 * tap either option. Cancel only dismisses.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.util.Density;

public class BottomDialog {
	private chooseListener chooseListener=null;
	
	/**
	 * opration1 labels the row that triggers first() and opration2 labels the row that triggers
	 * second().
	 */
	public void showDialog(Context context,String opration1,String opration2){
		View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
		TextView one=(TextView) view.findViewById(R.id.tv_option_one);
		one.setText(opration1);
		TextView two=(TextView) view.findViewById(R.id.tv_option_two);
		two.setText(opration2);
		TextView cancel=(TextView) view.findViewById(R.id.tv_dialog_cancel);
		
		final Dialog dialog = new Dialog(context, R.style.call_dialog);// 创建Dialog并设置样式主题  
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog  
		dialog.setContentView(view);
		
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();//获得window窗口的属性  
		// Sets the window width to the screen width from Density, then writes the attributes back
		// with setAttributes so the window applies them.
		layoutParams.width = Density.getSceenWidth(context); 
		dialog.getWindow().setAttributes(layoutParams);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        
        dialog.show();
        
        // Listeners are attached after show(). This still works because these are the same view
        // objects now on screen, and taps only arrive later.
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Runs after dismiss, so the listener can open another dialog without this one
				// still showing.
				chooseListener.second();
			}
		});
        one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				chooseListener.first();
			}
		});
	}
	
	public com.evdenex.view.BottomDialog.chooseListener getChooseListener() {
		return chooseListener;
	}

	public void setChooseListener(com.evdenex.view.BottomDialog.chooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	public interface chooseListener{
		void first();
		void second();
	}
}
