/*
 * Timer task that, if the fragment's autoFocusPending flag is still set when it fires, clears the
 * flag and runs initYtSDKKitFramework on the UI thread; otherwise it only logs. It cancels its own
 * Timer in every branch, so that timer runs nothing further.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;

import com.tencent.ocr.sdk.utils.OcrLog;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

    public final OcrDetectFragment ocrFragment;
    public final Timer timer;

    public TimeoutTask(OcrDetectFragment fragment, Timer timer) {
        this.ocrFragment = fragment;
        this.timer = timer;
    }

    private void notifyTimeout() {
        this.ocrFragment.initYtSDKKitFramework();
    }

    @Override
    public void run() {
        if (this.ocrFragment.autoFocusPending) {
            OcrDetectFragment.setAutoFocusPending(this.ocrFragment, false);
            OcrLog.InstanceHolder.instance.warn("OcrDetectFragment", "initYtSDKKitFramework with Time out");
            Activity currentActivity = this.ocrFragment.getActivity();
            if (currentActivity != null) {
                // Posted to the UI thread because the task runs on the Timer's thread. With no
                // activity the init is skipped, but the flag stays cleared.
                currentActivity.runOnUiThread(() -> notifyTimeout());
            } else {
                OcrLog.InstanceHolder.instance.info("OcrDetectFragment", "get activity is null in timer task!");
            }
        } else {
            OcrLog.InstanceHolder.instance.info("OcrDetectFragment", "time out but framework view already init!");
        }
        this.timer.cancel();
    }

}
