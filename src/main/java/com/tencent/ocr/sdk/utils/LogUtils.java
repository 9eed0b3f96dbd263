package com.tencent.ocr.sdk.utils;

/**
 * Another name for OcrLog.
 */
public class LogUtils {

    public static final class LogHolder {
        public static final OcrLog INSTANCE = OcrLog.InstanceHolder.instance;
    }
}
