package com.tencent.ocr.sdk.common;

/**
 * The caller's listener for one recognition run, called on the main thread.
 */
public interface ISDKKitResultListener {

    /** response: the server's reply; srcBase64Image: the JPEG that was sent, in Base64. */
    void onProcessSucceed(String response, String srcBase64Image);

    /**
     * Used both for failures and for the user's cancel, as OcrSDKKit.startProcessOcr describes.
     */
    void onProcessFailed(String errorCode, String message, String requestId);
}
