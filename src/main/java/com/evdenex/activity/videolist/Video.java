/*
 * Plain holder for one device video: its title, file path, size in bytes as VideoProvider reads
 * it, and a check flag that VideoProvider never sets, so it starts false.
 */
package com.evdenex.activity.videolist;

public class Video {
	private String title;
	private String path;
	private long size;
	private boolean check;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
