/*
 * Narrows CameraActivity to one shot and returns only that photo's path under "vinImagePath". done
 * calls returnResult only when paths is non-empty, so get(0) exists.
 */
package com.evdenex.activity.camera;

import android.content.Intent;

import java.util.ArrayList;

/**
 * VIN 码 / 车牌拍照：拍一张即返回 "vinImagePath"。
 */
public class VinCameraActivity extends CameraActivity {

	@Override
	protected int maxShots() {
		return 1;
	}

	@Override
	protected void returnResult(ArrayList<String> paths, ArrayList<Integer> indexes) {
		setResult(RESULT_OK, new Intent().putExtra("vinImagePath", paths.get(0)));
		finish();
	}
}
