package com.evdenex.util;

import java.text.DecimalFormat;

public class FileUtil {
	private final DecimalFormat df = new DecimalFormat("0.00");

	/** File size as text, e.g. "12.34MB". */
	public String FormetFileSize(long size) {
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** Bytes sent in one second as speed text, e.g. "12.50k/s"; negative values keep their sign. */
	public String FormetFileSize1(long size) {
		return df.format(size / 1024.0) + "k/s";
	}
}
