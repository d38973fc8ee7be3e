/*
 * Shows a centred dialog with an image loaded from the given address by the shared ImageLoader,
 * plus a rotating animation on one inner layout. Each showDialog call builds a new Dialog and
 * keeps it in a field, so the click handlers can dismiss it. Tapping the back area only closes the
 * dialog. Tapping the photo area closes it and then calls getPhoto on the listener, which has no
 * null check, so setOnTaskPhotoTipListener must be called first.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;

public class TaskPhotoTipDialog {
	
	private onTaskPhotoTipListener onTaskPhotoTipListener;
	private Dialog dialog;
	private LinearLayout phone_tip_layout;
	private Animation mAnimationRight;
	
	public TaskPhotoTipDialog() {
	}
	
	public void showDialog(Context context, String img) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.task_photo_tip_dialog, null);
		LinearLayout photoLayout=(LinearLayout)view.findViewById(R.id.photo_layout);
		LinearLayout photoBackLayout=(LinearLayout)view.findViewById(R.id.photo_back_layout);
		ImageView photoTipImg=(ImageView)view.findViewById(R.id.photo_tip_img);
		mAnimationRight = AnimationUtils.loadAnimation(context,R.anim.rotate_right);
		// Keeps the layout in its final rotated state after the animation ends, instead of letting
		// it jump back.
		mAnimationRight.setFillAfter(true);
		phone_tip_layout=(LinearLayout)view.findViewById(R.id.phone_tip_layout);
		phone_tip_layout.setAnimation(mAnimationRight);
		// ImageLoader fills the view asynchronously, so the image may appear after the dialog is
		// already shown.
		ImageLoader.getInstance().displayImage(img, photoTipImg);
		// FIT_XY stretches the image to the view bounds and ignores its aspect ratio.
		photoTipImg.setScaleType(ImageView.ScaleType.FIT_XY);
		dialog = new Dialog(context, R.style.phone_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		photoBackLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}

		});
		photoLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog is dismissed before the listener runs, so getPhoto is called while
				// the dialog is already closing.
				dialog.dismiss();
				onTaskPhotoTipListener.getPhoto();
			}

		});
	}
	
	public void setOnTaskPhotoTipListener(onTaskPhotoTipListener onTaskPhotoTipListener) {
		this.onTaskPhotoTipListener = onTaskPhotoTipListener;
	}
	
	public interface onTaskPhotoTipListener {
		public void getPhoto();
	}
}
