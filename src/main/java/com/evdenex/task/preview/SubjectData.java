/*
 * Pairs one question's Content with the Fragment that shows it; the completion page has null
 * content.
 */
package com.evdenex.task.preview;

import android.app.Fragment;

import com.evdenex.bean.taskshow.Content;

public class SubjectData {
	private Content content;
	private Fragment fragment;
	public void setContent(Content content) {
		this.content = content;
	}
	public Content getContent() {
		return content;
	}
	public Fragment getFragment() {
		return fragment;
	}
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
