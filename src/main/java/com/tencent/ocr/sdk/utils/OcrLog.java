/*
 * Forwards each level to the matching android.util.Log call, through one shared instance held by
 * InstanceHolder.
 */
package com.tencent.ocr.sdk.utils;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class OcrLog {

    public static final class InstanceHolder {
        public static final OcrLog instance = new OcrLog();
    }

    public void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so a missing message is still
        // logged instead of being passed to Log as null.
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
