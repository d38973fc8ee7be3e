/*
 * Process-wide holder for the gallery images and for the result of a LocalAlbum pick. init must
 * run with the application before getInstance, which returns null until then. The checked list is
 * handed out by reference, and only its users clear it.
 */
package com.evdenex.activity.localalbum.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evdenex.EvdenexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册的数据与选择结果：LocalAlbum 选完后置 resultOk 并填好 checkedItems，由调用方取走后清空。
 */
public class LocalImageHelper {

	private static LocalImageHelper instance;
	private final Context context;
	private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
	private boolean resultOk;

	private LocalImageHelper(Context context) {
		// The application passed to init, used for content queries.
		this.context = context;
	}

	public static void init(EvdenexApplication application) {
		instance = new LocalImageHelper(application);
	}

	public static LocalImageHelper getInstance() {
		return instance;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public void setResultOk(boolean resultOk) {
		this.resultOk = resultOk;
	}

	public List<LocalFile> getCheckedItems() {
		return checkedItems;
	}

	/** 手机里的全部图片，新的在前。 */
	public List<LocalFile> queryImages() {
		List<LocalFile> images = new ArrayList<LocalFile>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(new LocalFile(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						cursor.getLong(0)).toString()));
			}
			cursor.close();
		}
		return images;
	}

	public static class LocalFile {
		private final String originalUri;

		public LocalFile(String originalUri) {
			this.originalUri = originalUri;
		}

		public String getOriginalUri() {
			return originalUri;
		}
	}
}
