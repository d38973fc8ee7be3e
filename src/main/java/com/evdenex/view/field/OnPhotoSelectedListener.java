package com.evdenex.view.field;

import android.widget.ImageView;

/**
 * Called when a photo slot is tapped, with the slot's image and finish icon.
 */
public interface OnPhotoSelectedListener {
	void onPhotoSelected(ImageView preview, ImageView finishIcon, String cid, int position, String tip);
}
