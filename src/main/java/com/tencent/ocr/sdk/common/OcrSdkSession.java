package com.tencent.ocr.sdk.common;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * State of the SDK shared by the detection screen: the configuration set by OcrSDKKit, the
 * caller's listeners and UI options for the current run.
 */
public class OcrSdkSession {

    /**
     * One session for the whole process. Its public fields are written directly by OcrSDKKit.
     */
    public static final class InstanceHolder {
        public static final OcrSdkSession instance = new OcrSdkSession();
    }

    /**
     * Starts with a default OcrSdkConfig, so ocrConfig is non-null even before initWithConfig.
     */
    public static final class ConfigHolder {
        public OcrSdkConfig ocrConfig = new OcrSdkConfig();
    }

    public final ConfigHolder configHolder = new ConfigHolder();

    public ISDKKitResultListener resultListener;

    /**
     * Nothing here sets it. Callers assign it on the session themselves.
     */
    public ISdkOcrEntityResultListener entityResultListener;

    public CustomConfigUi customConfigUi;

    /** The application context given to OcrSDKKit. */
    public WeakReference<Context> contextRef;

    /** Ends the current run: drops the caller's listeners and UI options; the configuration stays. */
    public void release() {
        resultListener = null;
        entityResultListener = null;
        customConfigUi = null;
    }
}
