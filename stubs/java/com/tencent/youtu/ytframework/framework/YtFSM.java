/*
 * Replacement for the detection framework library of this package, which Maven Central does not
 * serve. Own code written from this project's callers.
 */
package com.tencent.youtu.ytframework.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The state machine that judges preview frames. In STATE_DETECT a frame passes when the part of
 * it under the card frame is bright enough (mean luma at least MIN_MEAN) and shows a card
 * (luma standard deviation at least MIN_STDDEV); until then it sends a tip event whenever the tip
 * changes. The first passing frame is sent as the best frame and the machine stops. If the
 * pipeline has STATE_MANUAL, no passing frame within the timeout moves it there and reports the
 * timeout; in STATE_MANUAL the next frame it is given is sent as it is.
 */
public class YtFSM {

    public static final String STATE_DETECT = "ocr_detect";
    public static final String STATE_MANUAL = "ocr_manual";

    public static final int MIN_MEAN = 50;
    public static final int MIN_STDDEV = 20;

    /** error_code of a "failed" event: the frame could not be encoded as JPEG. */
    public static final int ERROR_ENCODE_FAILED = 2001;

    private static final YtFSM instance = new YtFSM();

    public static YtFSM getInstance() {
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_DETECT.equals(currentState) && listener != null) {
                currentState = STATE_MANUAL;
                listener.onAutoDetectTimeout();
            }
        }
    };

    private Rect detectRect;
    private Context context;
    private String[] states = new String[0];
    private long timeoutMs;
    private YtSDKKitFramework.IYtSDKKitFrameworkEventListener listener;
    /** null when stopped or done. */
    private String currentState;
    private String lastTips;

    /** The card frame in screen pixels (portrait); frames are judged under it. */
    public void setDetectRect(Rect rect) {
        detectRect = rect;
    }

    void start(Context context, String[] states, long timeoutMs,
               YtSDKKitFramework.IYtSDKKitFrameworkEventListener listener) {
        this.context = context;
        this.states = states;
        this.timeoutMs = timeoutMs;
        this.listener = listener;
        reset();
    }

    void reset() {
        handler.removeCallbacks(timeoutRunnable);
        lastTips = null;
        currentState = states.length > 0 ? states[0] : null;
        if (listener != null && Arrays.asList(states).contains(STATE_MANUAL)) {
            handler.postDelayed(timeoutRunnable, timeoutMs);
            HashMap<String, Object> event = new HashMap<>();
            event.put("ui_action", "timeout_count_begin");
            listener.onFrameworkEvent(event);
        }
    }

    void stop() {
        handler.removeCallbacks(timeoutRunnable);
        listener = null;
        currentState = null;
    }

    /**
     * One NV21 preview frame (format 1 is NV21, the only one handled).
     */
    public void update(byte[] data, int width, int height, int format) {
        if (listener == null || currentState == null || data == null || data.length < width * height * 3 / 2) {
            return;
        }
        if (STATE_MANUAL.equals(currentState)) {
            sendBestFrame(data, width, height);
            return;
        }
        Rect region = frameRegion(width, height);
        long sum = 0;
        long sumSquares = 0;
        int count = 0;
        for (int y = region.top; y < region.bottom; y += 2) {
            for (int x = region.left; x < region.right; x += 2) {
                int luma = data[y * width + x] & 0xff;
                sum += luma;
                sumSquares += luma * luma;
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        double mean = (double) sum / count;
        double stddev = Math.sqrt(Math.max(0, (double) sumSquares / count - mean * mean));
        if (mean < MIN_MEAN) {
            sendTips("txy_ocr_tips_too_dark", "not_pass");
        } else if (stddev < MIN_STDDEV) {
            sendTips("txy_ocr_tips_no_card", "card_not_found");
        } else {
            sendTips("txy_ocr_tips_pass", "pass");
            sendBestFrame(data, width, height);
        }
    }

    private void sendTips(String tips, String action) {
        if (tips.equals(lastTips)) {
            return;
        }
        lastTips = tips;
        HashMap<String, Object> event = new HashMap<>();
        event.put("ui_tips", tips);
        event.put("ui_action", action);
        listener.onFrameworkEvent(event);
    }

    private void sendBestFrame(byte[] data, int width, int height) {
        YtSDKKitFramework.IYtSDKKitFrameworkEventListener target = listener;
        currentState = null;
        handler.removeCallbacks(timeoutRunnable);
        String jpeg = nv21ToBase64Jpeg(data, width, height);
        if (jpeg == null) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("process_action", "failed");
            event.put("error_code", ERROR_ENCODE_FAILED);
            event.put("message", "best frame could not be encoded");
            target.onFrameworkEvent(event);
            return;
        }
        target.onSendBestFrameEvent(jpeg);
    }

    /**
     * The part of a landscape frame that shows the card frame of the portrait screen: the frame is
     * shown turned 90 degrees clockwise and stretched over the screen. The whole frame when the
     * rect or the screen size is unknown.
     */
    private Rect frameRegion(int width, int height) {
        Rect full = new Rect(0, 0, width, height);
        if (detectRect == null || detectRect.isEmpty() || context == null) {
            return full;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            return full;
        }
        // In the turned image (height x width) the rect covers these columns and rows.
        int col0 = detectRect.left * height / dm.widthPixels;
        int col1 = detectRect.right * height / dm.widthPixels;
        int row0 = detectRect.top * width / dm.heightPixels;
        int row1 = detectRect.bottom * width / dm.heightPixels;
        // Turned pixel (col, row) is frame pixel (x = row, y = height - 1 - col).
        Rect region = new Rect(row0, height - col1, row1, height - col0);
        if (!region.intersect(full)) {
            return full;
        }
        return region;
    }

    private static String nv21ToBase64Jpeg(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 0xff;
                int uvIndex = uvRow + (x & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
            return null;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
