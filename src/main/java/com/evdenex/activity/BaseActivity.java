/*
 * Base class for screens. It registers each screen with the application and wraps runtime
 * permission requests in two styles: requestPermission with a PermissionCallBack, and
 * performRequestPermissions with a PermissionsResultListener that may first show a rationale
 * dialog. Only one request is tracked at a time, through pendingCode and whichever callback was
 * set last, and starting one style clears the other. A child tab screen sends the system request
 * and the dialog through its parent, and relies on the parent to forward
 * onRequestPermissionsResult back, which HomeActivity does for its current tab.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.evdenex.EvdenexApplication;
import com.evdenex.listener.PermissionsResultListener;

/**
 * 所有界面的基类：登记到应用的界面栈，封装动态权限申请。
 * Tab 子界面（isChildActivity）经宿主 HomeActivity 申请权限并弹框，结果由宿主转回。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set by subclasses hosted as tabs; it makes host() return the parent activity.
	 */
	protected boolean isChildActivity;

	/**
	 * Request code used by requestPermission; performRequestPermissions uses the caller's code
	 * instead.
	 */
	private static final int REQUEST_PERMISSION = 1024;
	/**
	 * -1 means no request is outstanding; a result with any other code is ignored.
	 */
	private int pendingCode = -1;
	private PermissionCallBack permissionCallBack;
	private PermissionsResultListener permissionsResultListener;

	public interface PermissionCallBack {
		void permissionSuccess();

		void permissionFail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvdenexApplication.getInstance().addActivity(this);
	}

	/**
	 * True only when every permission is granted; an empty array returns true.
	 */
	public boolean checkPermissions(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When the permissions are already granted, permissionSuccess is called at once and no system
	 * dialog appears.
	 */
	public void requestPermission(String[] permissions, PermissionCallBack callBack) {
		if (checkPermissions(permissions)) {
			callBack.permissionSuccess();
			return;
		}
		permissionCallBack = callBack;
		permissionsResultListener = null;
		request(permissions, REQUEST_PERMISSION);
	}

	public void performRequestPermissions(String rationale, final String[] permissions, final int requestCode,
			final PermissionsResultListener listener) {
		if (checkPermissions(permissions)) {
			listener.onPermissionGranted();
			return;
		}
		permissionCallBack = null;
		permissionsResultListener = listener;
		// The rationale is shown if any one permission asks for it, e.g. with two permissions
		// where only the second was denied before, the dialog still appears.
		boolean showRationale = false;
		for (String permission : permissions) {
			showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
		}
		if (!showRationale) {
			request(permissions, requestCode);
			return;
		}
		// Built on host() so a tab child's dialog attaches to the visible parent window.
		new AlertDialog.Builder(host()).setTitle("权限申请").setMessage(rationale).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request(permissions, requestCode);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling reports a denial without asking the system at all.
						permissionsResultListener = null;
						listener.onPermissionDenied();
					}
				}).show();
	}

	private Activity host() {
		return isChildActivity && getParent() != null ? getParent() : this;
	}

	private void request(String[] permissions, int requestCode) {
		pendingCode = requestCode;
		ActivityCompat.requestPermissions(host(), permissions, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results with any other code, including those the tab host forwards for requests this
		// screen did not make, are ignored.
		if (requestCode != pendingCode) {
			return;
		}
		pendingCode = -1;
		// An empty grantResults array, which comes when the request is interrupted, counts as
		// denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		// Both fields are cleared before the call, so a callback that starts a new request does
		// not have its new state wiped afterwards.
		PermissionCallBack callBack = permissionCallBack;
		PermissionsResultListener listener = permissionsResultListener;
		permissionCallBack = null;
		permissionsResultListener = null;
		if (callBack != null) {
			if (granted) {
				callBack.permissionSuccess();
			} else {
				callBack.permissionFail();
			}
		} else if (listener != null) {
			if (granted) {
				listener.onPermissionGranted();
			} else {
				listener.onPermissionDenied();
			}
		}
	}
}
