/*
 * Each one-shot preview callback hands a single frame to a background decode thread, and the
 * outcome comes back on the main thread. A hit ends the activity; a miss re-arms the callback for
 * the next frame, so at most one frame is decoded at a time. The camera is opened in
 * surfaceCreated and released in surfaceDestroyed, and the decode thread lives from onCreate to
 * onDestroy. A missing camera shows a toast and closes the screen.
 */
package com.evdenex.view.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenex.R;
import com.evdenex.activity.camera.CameraActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描二维码/条形码（extra title）：逐帧解码相机预览，识别后以 RESULT_OK 返回 String extra "codedContent"。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Built on the main thread along with the activity, so result handling runs there.
	 */
	private final Handler mainHandler = new Handler();
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title)).setText(title == null ? "扫一扫" : title);
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.capture_surface)).getHolder().addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// The thread must be started before getLooper can return its looper.
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = CameraActivity.openCamera(holder);
		if (camera == null) {
			Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulling the field stops a decode that finishes later from re-arming a released
			// camera.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data, size.width, size.height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							setResult(RESULT_OK, new Intent().putExtra("codedContent", result.getText()));
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	/** 先按原方向解码，认不出再把亮度平面转 90°（竖屏下的条形码）重试。 */
	private Result decode(byte[] data, int width, int height) {
		Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (result == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates the luminance plane 90° clockwise: with width 4 and height 2, pixel
					// x 3, y 1 goes to index 3*2+2-1-1 = 6, which is row 3, column 0 of a 2-wide
					// image.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
		}
		return result;
	}

	private Result decode(PlanarYUVLuminanceSource source) {
		try {
			// A frame with no readable code throws ReaderException and yields null; reset clears
			// the reader after every try.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		decodeThread.quit();
	}
}
