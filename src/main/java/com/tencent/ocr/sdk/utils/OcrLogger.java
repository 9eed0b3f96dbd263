package com.tencent.ocr.sdk.utils;

/**
 * Another name for OcrLog.
 */
public class OcrLogger {

    public static final class InstanceHolder {
        public static final OcrLog instance = OcrLog.InstanceHolder.instance;
    }
}
