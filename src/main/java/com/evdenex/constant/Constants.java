package com.evdenex.constant;

import android.os.Environment;

/**
 * Answer folder. Camera output (Di2), album copies (Di3) and report photos (Dir1) go to the same
 * folder, because the uploads look every file up as Dir + file name.
 */
public class Constants {
	public static final String Dir = Environment.getExternalStorageDirectory() + "/evdenex/answer/";
	public static final String Dir1 = Dir;
	public static final String Di2 = Dir;
	public static final String Di3 = Dir;
}
