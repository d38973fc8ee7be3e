package com.evdenex.view.field;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.util.PubUtils;

import java.util.List;

/**
 * Video step, rendered as TaskVideoLayout does: tapping the frame hands the preview to the
 * OnVideoListener; a saved "video" row shows its thumbnail.
 */
public class VideoFieldView extends BaseFieldView {

	private final ImageView preview;

	public VideoFieldView(Context context, Content content, String taskId) {
		super(context, content, taskId, R.layout.task_video);
		preview = (ImageView) view.findViewById(R.id.imageView);
		view.findViewById(R.id.video_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener instanceof OnVideoListener) {
					((OnVideoListener) listener).onVideoSelected(preview);
				}
			}
		});
		List<TaskSaveBean> saved = findSaved("video");
		if (saved != null && !saved.isEmpty()) {
			preview.setImageBitmap(PubUtils.getVideoThumbnail(saved.get(0).getAnswer(), 720, 960, 3));
			setIsrequired(false);
		}
	}

	public ImageView getPreview() {
		return preview;
	}

	public void setVideoListener(OnVideoListener listener) {
		this.listener = listener;
	}

	/** The skip listener comes with a "下一步" button. */
	public void setVideoListener(OnSkipListener listener) {
		this.listener = listener;
		addNextButton();
	}
}
