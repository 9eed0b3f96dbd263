package com.tencent.ocr.sdk.fragment;

import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrSdkSession;
import com.tencent.ocr.sdk.net.NetResultCallback;

/**
 * Network result callback bound to one detection fragment. Runs on the main thread: hands the
 * reply (or the failure) to the session's listeners and closes the detection screen.
 */
public class OcrNetCallback implements NetResultCallback {

    public final OcrDetectFragment ocrFragment;

    public OcrNetCallback(OcrDetectFragment fragment) {
        this.ocrFragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        OcrDetectFragment.dismissDialog(this.ocrFragment, this.ocrFragment.bestFrameDialog);
        ISDKKitResultListener resultListener = OcrSdkSession.InstanceHolder.instance.resultListener;
        if (resultListener != null) {
            resultListener.onProcessSucceed(response, this.ocrFragment.imageBase64);
        }
        OcrDetectFragment.finishHostActivity(this.ocrFragment);
        OcrSdkSession.InstanceHolder.instance.release();
    }

    @Override
    public void onFailed(String error) {
        OcrDetectFragment.dismissDialog(this.ocrFragment, this.ocrFragment.bestFrameDialog);
        OcrDetectFragment.finishHostActivity(this.ocrFragment);
        OcrDetectFragment.notifyProcessFailed(this.ocrFragment, "OcrSdk.NetworkError", error, "");
    }
}
