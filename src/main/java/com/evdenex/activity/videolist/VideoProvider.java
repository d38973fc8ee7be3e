/*
 * Reads the title, file path and size of each video in external media through the content resolver
 * and maps each row to a Video.
 */
package com.evdenex.activity.videolist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机里的视频（MediaStore），新的在前。
 */
public class VideoProvider implements AbstructProvider {

	private final Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	@Override
	public List<Video> getList() {
		List<Video> list = new ArrayList<Video>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE },
				null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// A null cursor returns an empty list; the column indexes 0 to 2 follow the order of the
		// projection above.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Video video = new Video();
				video.setTitle(cursor.getString(0));
				video.setPath(cursor.getString(1));
				video.setSize(cursor.getLong(2));
				list.add(video);
			}
			cursor.close();
		}
		return list;
	}
}
