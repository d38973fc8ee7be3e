/*
 * Takes a series of photos with the camera, saves them into Constants.Di2 and returns them to the
 * caller. The surface callbacks open and release the camera, and the shot button calls
 * takePicture. onPictureTaken rotates each photo, adds a watermark if asked, saves it as a JPEG
 * and appends to paths and indexes in step. done then either leaves with nothing, asks for more
 * shots, or hands both lists to returnResult. Subclasses override maxShots and returnResult to
 * change the count and the shape of the result.
 */
package com.evdenex.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenex.R;
import com.evdenex.constant.Constants;
import com.evdenex.util.SharePref;
import com.evdenex.zsx.watermaker.PhotoWaterMakerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 连拍相机：照片存到 Constants.Di2，按 extra size 张数（缺省 6 张）拍摄；isRequired 时须拍满；
 * add_watermaker 为 "1" 时加水印。返回 "list"（路径）与 "imagesizeall"（每张对应的选项序号）。
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
		Camera.PictureCallback {

	/**
	 * Shot limit taken from maxShots; the shot button stops taking pictures once paths reaches it.
	 */
	private int max;
	private boolean isRequired;
	private String watermark;
	private Camera camera;
	/**
	 * True from takePicture until onPictureTaken, so a second tap cannot start an overlapping
	 * capture.
	 */
	private boolean shooting;
	private TextView countTv;
	/**
	 * paths and indexes grow together and only on a successful save, so indexes.get(i) equals i;
	 * after three saves indexes holds 0, 1, 2.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<Integer> indexes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		Intent intent = getIntent();
		// Subclasses set the limit by overriding maxShots.
		max = maxShots();
		isRequired = intent.getBooleanExtra("isRequired", false);
		watermark = intent.getStringExtra("add_watermaker");
		((SurfaceView) findViewById(R.id.camera_surface)).getHolder().addCallback(this);
		countTv = (TextView) findViewById(R.id.camera_count);
		findViewById(R.id.camera_cancel).setOnClickListener(this);
		findViewById(R.id.camera_shot).setOnClickListener(this);
		findViewById(R.id.camera_done).setOnClickListener(this);
		// The folder must exist before onPictureTaken opens a FileOutputStream inside it.
		new File(Constants.Di2).mkdirs();
		showCount();
	}

	protected int maxShots() {
		String size = getIntent().getStringExtra("size");
		// The extra is a string: missing gives 6, "3" gives 3, and a non-numeric value throws
		// NumberFormatException out of onCreate.
		return size == null ? 6 : Integer.parseInt(size);
	}

	/** 后置相机图像相对竖屏需旋转的角度。 */
	public static int orientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Reads camera id 0; the same angle sets the preview orientation and rotates saved photos.
		Camera.getCameraInfo(0, info);
		return info.orientation;
	}

	/** 打开后置相机并在 holder 上预览（竖屏），失败返回 null。 */
	public static Camera openCamera(SurfaceHolder holder) {
		Camera camera = null;
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(orientation());
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			return camera;
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
			}
			return null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opening here ties the camera's life to the surface; surfaceDestroyed stops and releases
		// it.
		camera = openCamera(holder);
		if (camera == null) {
			Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_cancel) {
			finish();
		} else if (id == R.id.camera_shot) {
			// Ignores taps when there is no camera, a capture is still pending, or the limit is
			// reached.
			if (camera != null && !shooting && paths.size() < max) {
				shooting = true;
				camera.takePicture(null, null, this);
			}
		} else if (id == R.id.camera_done) {
			done();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		shooting = false;
		String path = Constants.Di2 + System.currentTimeMillis() + ".jpg";
		try {
			Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix matrix = new Matrix();
			// Rotates the decoded frame by the sensor angle so the saved file is upright; for
			// example, 90 turns a 1920x1080 frame into 1080x1920.
			matrix.postRotate(orientation());
			Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			// createBitmap may return source itself when nothing changes, and recycling it then
			// would destroy the bitmap about to be saved.
			if (bitmap != source) {
				source.recycle();
			}
			// Only the exact value "1" turns on the watermark, and that value is passed to the
			// helper.
			if ("1".equals(watermark)) {
				bitmap = PhotoWaterMakerHelper.addWaterMaker(this, watermark, bitmap, new SharePref(this), null);
			}
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			bitmap.recycle();
			// Adding the index before the path makes the index equal the photo's position in
			// paths.
			indexes.add(paths.size());
			paths.add(path);
		} catch (Exception e) {
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
		}
		showCount();
		// Reaching the limit returns at once; otherwise preview is restarted, because taking a
		// picture stops it.
		if (paths.size() >= max) {
			done();
		} else if (camera != null) {
			camera.startPreview();
		}
	}

	private void showCount() {
		countTv.setText("已拍 " + paths.size() + "/" + max);
	}

	private void done() {
		// With no photos the activity closes without setResult, so the caller receives
		// RESULT_CANCELED.
		if (paths.isEmpty()) {
			finish();
		} else if (isRequired && paths.size() < max) {
			Toast.makeText(this, "请拍满" + max + "张照片", Toast.LENGTH_SHORT).show();
		} else {
			returnResult(paths, indexes);
		}
	}

	protected void returnResult(ArrayList<String> paths, ArrayList<Integer> indexes) {
		Intent data = new Intent();
		data.putStringArrayListExtra("list", paths);
		data.putIntegerArrayListExtra("imagesizeall", indexes);
		setResult(RESULT_OK, data);
		finish();
	}
}
