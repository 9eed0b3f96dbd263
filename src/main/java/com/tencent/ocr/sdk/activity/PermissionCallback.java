package com.tencent.ocr.sdk.activity;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.fragment.OcrDetectFragment;

/**
 * Opens the detection fragment once the permissions are granted; on a refusal it reports the
 * failure and closes the screen.
 */
public class PermissionCallback {

    public final OcrDetectActivity activity;

    public PermissionCallback(OcrDetectActivity activity) {
        this.activity = activity;
    }

    public void onPermissionGranted() {
        // Set before the commit so currentFragment always names the fragment being shown.
        activity.currentFragment = new OcrDetectFragment();
        // commit is asynchronous; the fragment is attached later on the main thread.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.txy_fragment_container, activity.currentFragment).commit();
    }

    public void onPermissionDenied() {
        String msg = activity.getResources().getString(R.string.txy_permission_denied);
        OcrDetectFragment.notifyProcessFailed(null, "OcrSdk.PermissionDenied", msg, "");
        // The failure is reported first, while the activity is still open.
        activity.finish();
    }
}
