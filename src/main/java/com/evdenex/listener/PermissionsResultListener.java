/*
 * Callback pair that reports whether a requested permission was granted or denied.
 */
package com.evdenex.listener;

public interface PermissionsResultListener {
    void onPermissionGranted();
    void onPermissionDenied();
}
