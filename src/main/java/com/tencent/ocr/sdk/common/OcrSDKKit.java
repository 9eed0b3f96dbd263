package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.could.component.common.eventreport.api.EventReportManager;
import com.tencent.could.component.common.utils.CloudCrashHandler;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.activity.OcrDetectActivity;

import java.lang.ref.WeakReference;

/**
 * The SDK's entry point: initWithConfig once, then startProcessOcr for each recognition run.
 */
public class OcrSDKKit {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final OcrSDKKit instance = new OcrSDKKit();

    public static OcrSDKKit getInstance() {
        return instance;
    }

    /**
     * A fixed string, not read from the build.
     */
    public String getVersion() {
        return "1.0.0";
    }

    /**
     * Must run before startProcessOcr, because the detection screen reads its configuration from
     * OcrSdkSession. Only the application context is kept, and only weakly.
     */
    public void initWithConfig(Context context, OcrSdkConfig config) {
        OcrSdkSession session = OcrSdkSession.InstanceHolder.instance;
        session.configHolder.ocrConfig = config;
        session.contextRef = new WeakReference<>(context.getApplicationContext());
        // Crashes from here on are written to externalCache/crash and reported.
        EventReportManager.InstanceHolder.instance.contextRef = new WeakReference<>(context.getApplicationContext());
        CloudCrashHandler crashHandler = new CloudCrashHandler();
        crashHandler.context = context.getApplicationContext();
        // Read before the replacement below. If the order were swapped, it would store this
        // handler itself. Calling initWithConfig again stacks a new handler over the previous one.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        CloudCrashHandler.instance = crashHandler;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Opens the detection screen. The listener hears the server's reply, a failure or the
     * user's cancel. customConfigUi may be null.
     */
    public void startProcessOcr(Activity activity, CustomConfigUi customConfigUi, ISDKKitResultListener listener) {
        // Overwrites any listener and UI options left from an earlier run.
        OcrSdkSession session = OcrSdkSession.InstanceHolder.instance;
        session.customConfigUi = customConfigUi;
        session.resultListener = listener;
        activity.startActivity(new Intent(activity, OcrDetectActivity.class));
        // Must follow startActivity to animate that transition.
        activity.overridePendingTransition(R.anim.txy_right_in, R.anim.txy_right_out);
    }
}
