package com.tencent.ocr.sdk.activity;

/**
 * Hands the result of OcrDetectActivity's permission request (code 100) to its callback.
 */
public class PermissionHelper {

    public static final class InstanceHolder {
        public static final PermissionHelper instance = new PermissionHelper();
    }

    public PermissionCallback callback;

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != 100 || callback == null) {
            return;
        }
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != 0) {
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
