/*
 * Shows a photo question as a grid with one tile per option, each showing the saved photo for its
 * position if there is one, or else the option's sample image. Tapping a tile's preview opens
 * TaskPhotoShowActivity with both images. Tapping the tile itself hands its image views, position
 * and title to whichever photo listener was set.
 */
package com.evdenex.view.field;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.activity.TaskPhotoShowActivity;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.util.HelpUtil;

import java.util.List;

/**
 * Photo step, rendered as TaskPhotoLayout does: one tile per option with its sample image, or the
 * photo saved for that position. Tapping a tile hands it to the listener; the activity takes and
 * saves the photo as a "photo" row.
 */
public class PhotoFieldView extends BaseFieldView {

	public PhotoFieldView(Context context, final Content content, String taskId) {
		super(context, content, taskId, R.layout.task_photo);
		final List<TaskOption> options = content.getField_options().getOptions();
		// Without options only the label and description from the base page are shown.
		if (options == null || options.isEmpty()) {
			return;
		}
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return options.size();
			}

			@Override
			public Object getItem(int position) {
				return options.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycled tiles are rebound in full below, background and status icon included,
				// so nothing from another position remains.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.task_photo_item, null);
				}
				final ImageView photo = (ImageView) convertView.findViewById(R.id.photo_img);
				final ImageView status = (ImageView) convertView.findViewById(R.id.photo_status_img);
				final TaskOption option = options.get(position);
				// An option without a title passes the question label to the listener as the
				// title, while the tile caption then reads 大图预览.
				final String title = TextUtils.isEmpty(option.getOption_title()) ? content.getLabel() : option.getOption_title();
				((TextView) convertView.findViewById(R.id.photo_tv)).setText(
						TextUtils.isEmpty(option.getOption_title()) ? "大图预览" : option.getOption_title());
				String answer = null;
				// Saved photo rows are looked up on every bind, so a newly saved photo shows once
				// the grid rebinds; if several rows share a position, the last one wins.
				List<TaskSaveBean> saved = findSaved("photo");
				if (saved != null) {
					for (TaskSaveBean row : saved) {
						if (row.getPosition() == position) {
							answer = row.getAnswer();
						}
					}
				}
				final String savedPath = answer;
				if (savedPath != null) {
					ImageLoader.getInstance().displayImage("file://" + savedPath, photo);
					convertView.findViewById(R.id.photo_layout).setBackgroundResource(R.color.blue);
					status.setImageResource(R.drawable.task_photo_finish);
				} else {
					ImageLoader.getInstance().displayImage(option.getImg_url(), photo);
					// Resource 0 clears a blue background that a recycled tile may carry from a
					// finished position.
					convertView.findViewById(R.id.photo_layout).setBackgroundResource(0);
					status.setImageResource(R.drawable.camera);
				}
				convertView.findViewById(R.id.preview_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), TaskPhotoShowActivity.class);
						intent.putExtra("yz_url", option.getImg_url());
						if (savedPath != null) {
							// The saved photo is sent only when one exists, alongside the sample
							// image URL.
							intent.putExtra("new_url", "file://" + savedPath);
						}
						getContext().startActivity(intent);
					}
				});
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both listener types get the same values in a different argument order;
						// with no listener set the tap does nothing.
						if (listener instanceof OnPhotoSelected) {
							((OnPhotoSelected) listener).onPhotoSelected(getCid(), position, title, photo, status);
						} else if (listener instanceof OnPhotoSelectedListener) {
							((OnPhotoSelectedListener) listener).onPhotoSelected(photo, status, getCid(), position, title);
						}
					}
				});
				return convertView;
			}
		});
		HelpUtil.setGridViewHeightBasedOnChildren(gridView);
	}

	public void setPhotoSelected(OnPhotoSelected listener) {
		this.listener = listener;
	}

	/**
	 * Either overload replaces the single shared listener field.
	 */
	public void setPhotoSelected(OnPhotoSelectedListener listener) {
		this.listener = listener;
	}
}
