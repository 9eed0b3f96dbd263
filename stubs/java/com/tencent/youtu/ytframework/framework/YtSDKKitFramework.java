/*
 * Replacement for the detection framework library of this package, which Maven Central does not
 * serve. Own code written from this project's callers.
 */
package com.tencent.youtu.ytframework.framework;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Starts, resets and stops YtFSM, which turns the preview frames into events for the listener.
 * All calls, and all listener calls, happen on the main thread.
 */
public class YtSDKKitFramework {

    /** How long the timeout mode waits when the settings do not say. */
    public static final long DEFAULT_TIMEOUT_MS = 20000;

    public enum YtSDKKitFrameworkWorkMode {
        OCR_MANUAL(0), OCR_AUTO(1), OCR_AUTO_TIMEOUT(2);

        private final int value;

        YtSDKKitFrameworkWorkMode(int value) {
            this.value = value;
        }

        public static YtSDKKitFrameworkWorkMode valueOf(int value) {
            for (YtSDKKitFrameworkWorkMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("unknown work mode " + value);
        }
    }

    public static class YtSDKPlatformContex {
        public Camera currentCamera;
        public int currentCameraId;
        public int currentRotateState;
        public View reflectLayout;
        public Context currentAppContex;
    }

    public interface IYtSDKKitFrameworkEventListener {
        /** No usable frame came within the timeout; the framework takes the next frame as it is. */
        void onAutoDetectTimeout();

        /** UI events: "ui_tips" (a string resource name), "ui_action", or "process_action" failed. */
        void onFrameworkEvent(HashMap<String, Object> event);

        /** The chosen frame as a Base64 JPEG, as the camera delivered it (not rotated). */
        void onSendBestFrameEvent(String bestFrame);
    }

    private static final YtSDKKitFramework instance = new YtSDKKitFramework();

    public static YtSDKKitFramework getInstance() {
        return instance;
    }

    /**
     * settings: the OcrSetting JSON (may be null); "autoTimeoutMs" is the timeout of the timeout
     * mode.
     */
    public void init(YtSDKPlatformContex context, JSONObject settings, YtSDKKitFrameworkWorkMode workMode,
                     String[] pipelineStateNames, IYtSDKKitFrameworkEventListener listener) {
        long timeoutMs = settings == null ? DEFAULT_TIMEOUT_MS : settings.optLong("autoTimeoutMs", DEFAULT_TIMEOUT_MS);
        YtFSM.getInstance().start(context.currentAppContex, pipelineStateNames, timeoutMs, listener);
    }

    /** Starts detecting again from the first state, with a new timeout. */
    public void reset() {
        YtFSM.getInstance().reset();
    }

    public void deInit() {
        YtFSM.getInstance().stop();
    }
}
