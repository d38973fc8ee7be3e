package com.evdenex.config;

import android.os.Environment;

/**
 * Local folders of the task step screens. Photos are taken, renamed and uploaded in one folder.
 */
public class AppConfig {
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/evdenex/photo/";
	public static final String PHOTO_STORE_POSITION = PHOTO_DIR;
	public static final String MEDIA_DIR = PHOTO_DIR;
	public static final String SAVE_PATH = PHOTO_DIR;
}
