/*
 * Records one video into Constants.Dir and returns its full path and file name. The camera is
 * opened with the preview surface through CameraActivity.openCamera and released when the surface
 * is destroyed. The record button runs startRecord or stopRecord depending on whether recorder is
 * set. The camera is unlocked for MediaRecorder in startRecord and locked again in
 * releaseRecorder, so a non-null recorder also marks the camera as unlocked.
 */
package com.evdenex.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenex.R;
import com.evdenex.constant.Constants;

import java.io.File;

/**
 * 录像：点“开始录制”录像，“停止录制”后返回 "path"（完整路径）与 "filename"。
 * 视频作为答案稍后上传，存到答案目录 Constants.Dir（Di2 随执行界面关闭而清空）。
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceHolder holder;
	private Camera camera;
	private MediaRecorder recorder;
	private TextView recordBtn;
	private Chronometer timeTv;
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		((SurfaceView) findViewById(R.id.video_surface)).getHolder().addCallback(this);
		recordBtn = (TextView) findViewById(R.id.video_record);
		timeTv = (Chronometer) findViewById(R.id.video_time);
		recordBtn.setOnClickListener(this);
		findViewById(R.id.video_cancel).setOnClickListener(this);
		new File(Constants.Dir).mkdirs();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Kept so startRecord can give the recorder the same surface for its preview.
		holder = surfaceHolder;
		camera = CameraActivity.openCamera(holder);
		if (camera == null) {
			Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// A recording still running when the surface goes away is stopped and its recorder
		// released before the camera itself.
		if (recorder != null) {
			stopRecord();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_cancel) {
			finish();
		} else if (recorder == null) {
			startRecord();
		} else if (stopRecord()) {
			Intent data = new Intent();
			data.putExtra("path", Constants.Dir + filename);
			data.putExtra("filename", filename);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void startRecord() {
		if (camera == null) {
			return;
		}
		// The name is fixed here, and stopRecord and onClick reuse it to build the same path.
		filename = System.currentTimeMillis() + ".mp4";
		// Hands the camera to MediaRecorder; releaseRecorder locks it again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// The sources are set before setProfile, which applies the profile's output format and
		// encoders.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// Falls back to the low-quality profile on devices without a 480p profile.
		recorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
				? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
		// Tags the file with the same angle used for the preview so players show it upright.
		recorder.setOrientationHint(CameraActivity.orientation());
		recorder.setOutputFile(Constants.Dir + filename);
		recorder.setPreviewDisplay(holder.getSurface());
		try {
			recorder.prepare();
			recorder.start();
			recordBtn.setText("停止录制");
			timeTv.setBase(SystemClock.elapsedRealtime());
			timeTv.start();
		} catch (Exception e) {
			releaseRecorder();
			Toast.makeText(this, "无法录像，请检查相机和录音权限", Toast.LENGTH_SHORT).show();
		}
	}

	/** 停止录制；录得太短（无有效视频）时删掉文件并返回 false。 */
	private boolean stopRecord() {
		timeTv.stop();
		recordBtn.setText("开始录制");
		boolean ok = true;
		try {
			// stop throws RuntimeException when no valid data was recorded; the file is then
			// deleted and false returned.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
			new File(Constants.Dir + filename).delete();
			Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
		}
		releaseRecorder();
		return ok;
	}

	private void releaseRecorder() {
		// Setting recorder to null makes onClick and surfaceDestroyed treat the screen as idle.
		recorder.release();
		recorder = null;
		camera.lock();
	}
}
