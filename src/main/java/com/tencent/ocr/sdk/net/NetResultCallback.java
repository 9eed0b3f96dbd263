package com.tencent.ocr.sdk.net;

/**
 * Outcome of an OCR request, called on the main thread.
 */
public interface NetResultCallback {
    /** response: the server's raw reply body. */
    void onSuccess(String response);

    /** error: the HTTP status and body, or the I/O error. */
    void onFailed(String error);
}
