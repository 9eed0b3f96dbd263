package com.tencent.ocr.sdk.activity;

import android.content.pm.PackageManager;

/**
 * Hands the result of OcrDetectActivity's permission request (code 100) to its callback.
 */
public class PermissionHelper {

    /**
     * Holds the one shared PermissionHelper. The JVM creates it on first use of InstanceHolder.
     */
    public static final class InstanceHolder {
        public static final PermissionHelper instance = new PermissionHelper();
    }

    public PermissionCallback callback;

    /**
     * Other request codes, and results that arrive with no callback set, are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != 100 || callback == null) {
            return;
        }
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        // A single refused permission is enough to report denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
