package com.tencent.ocr.sdk.common;

/**
 * A second listener the caller may set on OcrSdkSession; it is told of failures and cancels.
 */
public interface ISdkOcrEntityResultListener {

    /**
     * Takes the same errorCode, message and requestId as ISDKKitResultListener.onProcessFailed.
     */
    void onProcessFailed(String errorCode, String message, String requestId);
}
