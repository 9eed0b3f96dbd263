package com.tencent.ocr.sdk.entity;

/**
 * Settings of the detection framework, handed to it as JSON (Gson field names).
 */
public class OcrSetting {
    /** With mode 2, how long the framework waits for a usable frame before it reports a timeout. */
    public long autoTimeoutMs = 20000;
}
