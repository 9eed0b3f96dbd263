package com.tencent.ocr.sdk.fragment;

import com.tencent.ocr.sdk.net.NetResultCallback;

/**
 * Network result callback bound to one detection fragment.
 */
public class OcrNetCallback implements NetResultCallback {

    public final OcrDetectFragment ocrFragment;

    public OcrNetCallback(OcrDetectFragment fragment) {
        this.ocrFragment = fragment;
    }
}
