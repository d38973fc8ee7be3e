/*
 * Shows a centred dialog that compares two images loaded through Universal Image Loader. One
 * control only closes it; the other closes it and asks the onTaskPhotoReturnListener for a new
 * photo. The shared ImageLoader must be initialised before showDialog. Each call builds a new
 * Dialog and replaces the stored one.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;

public class TaskPhotoReturnDialog {
    private onTaskPhotoReturnListener onTaskPhotoReturnListener;
    private Dialog dialog;


    public TaskPhotoReturnDialog() {

    }

    public void showDialog(Context context,String str1,String str2){
        View view = LayoutInflater.from(context).inflate(R.layout.task_photo_return_dialog, null);
        LinearLayout photo_back_layout = (LinearLayout) view.findViewById(R.id.photo_back_layout);//返回
        LinearLayout photo_angin_layout = (LinearLayout) view.findViewById(R.id.photo_angin_layout);//重拍
        ImageView photo_old_img = (ImageView) view.findViewById(R.id.photo_old_img);//原照片
        ImageView photo_new_img = (ImageView) view.findViewById(R.id.photo_new_img);//新照片
        // str1 fills the earlier-photo view and str2 the new-photo view; both are loaded
        // asynchronously by the shared loader.
        ImageLoader.getInstance().displayImage(str1, photo_old_img);
        ImageLoader.getInstance().displayImage(str2, photo_new_img);

        // This dialog uses the phone_dialog style, while the other dialogs here use call_dialog.
        dialog = new Dialog(context, R.style.phone_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialog.show();

        photo_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        photo_angin_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener must be set before the retake control is tapped; the dialog is
                // already closing when it runs.
                onTaskPhotoReturnListener.getPhoto();
            }
        });

    }
    public interface onTaskPhotoReturnListener{
        void getPhoto();
    }
    public void setOnTaskPhotoReturnListener(onTaskPhotoReturnListener onTaskPhotoReturnListener) {
        this.onTaskPhotoReturnListener = onTaskPhotoReturnListener;
    }
}
