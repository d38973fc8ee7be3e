/*
 * Plays the video_url extra in a VideoView with a MediaController anchored to it, starting as soon
 * as the screen is created; it extends Activity, so only the application's lifecycle callback
 * registers it.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evdenex.R;

/**
 * 播放 extra video_url 的视频（本地路径或网址）。
 */
public class PlayVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		VideoView videoView = (VideoView) findViewById(R.id.play_video_view);
		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		videoView.setVideoPath(getIntent().getStringExtra("video_url"));
		videoView.start();
	}
}
