/*
 * Shows a screen-wide share dialog at the bottom of the screen, with two share targets and a
 * cancel button. showDialog sets the heading text from isPub and wires handlers that first call
 * the listener and then dismiss the dialog kept in a field. setOnTaskShareListener must be called
 * before a share tap, because the handlers call the listener without a null check.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.util.Density;

public class TaskShareDialog {
	
	private Context context;
	private onTaskShareListener onTaskShareListener;
	private Dialog dialog;
	
	public TaskShareDialog() {
	}
	
	public void showDialog(Context context, Boolean isPub) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.task_share_dialog, null);
		TextView cancelTv=(TextView)view.findViewById(R.id.tv_dialog_cancel);
		LinearLayout circleLayout=(LinearLayout)view.findViewById(R.id.circle_layout);
		LinearLayout weixinLayout=(LinearLayout)view.findViewById(R.id.weixin_layout);
		TextView shareTv=(TextView)view.findViewById(R.id.share_tv);
		// isPub is a boxed Boolean, so passing null throws NullPointerException when it is
		// unboxed.
		if(isPub) {
			shareTv.setText("无偿分享");
		} else {
			shareTv.setText("马上分享，躺着收钱！");
		}
		circleLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The listener runs before dismiss, so it can still use the dialog's context while
				// the dialog is open.
				onTaskShareListener.circleShare();
				dialog.dismiss();
			}

		});
		weixinLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onTaskShareListener.weixinShare();
				dialog.dismiss();
			}

		});
		dialog = new Dialog(context, R.style.call_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Sets the width to the full screen width from Density and leaves the height as it was, so
		// the sheet spans edge to edge.
		params.width = Density.getSceenWidth(context);
		dialog.getWindow().setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		cancelTv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}

		});
	}
	
	public void setOnTaskShareListener(onTaskShareListener onTaskShareListener) {
		this.onTaskShareListener = onTaskShareListener;
	}
	
	public interface onTaskShareListener {
		public void circleShare();
		public void weixinShare();
	}
}
