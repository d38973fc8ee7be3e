package com.evdenex.view;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;

/**
 * Shows the photo already taken for a slot (TaskPhotoReturnDialog's layout ids): back closes it,
 * confirm retakes the photo.
 */
public class PhotoPreviewDialog extends PhotoCaptureDialog {

	public void show(Activity activity, String tip, String filePath) {
		ImageView photo = (ImageView) show(activity, R.layout.photo_preview_dialog, tip, R.id.photo_angin_layout)
				.findViewById(R.id.photo_new_img);
		ImageLoader.getInstance().displayImage("file://" + filePath, photo);
	}
}
