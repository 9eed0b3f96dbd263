package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.activity.OcrDetectActivity;

import java.lang.ref.WeakReference;

/**
 * The SDK's entry point: initWithConfig once, then startProcessOcr for each recognition run.
 */
public class OcrSDKKit {

    private static final OcrSDKKit instance = new OcrSDKKit();

    public static OcrSDKKit getInstance() {
        return instance;
    }

    public String getVersion() {
        return "1.0.0";
    }

    public void initWithConfig(Context context, OcrSdkConfig config) {
        OcrSdkSession session = OcrSdkSession.InstanceHolder.instance;
        session.configHolder.ocrConfig = config;
        session.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Opens the detection screen. The listener hears the server's reply, a failure or the
     * user's cancel. customConfigUi may be null.
     */
    public void startProcessOcr(Activity activity, CustomConfigUi customConfigUi, ISDKKitResultListener listener) {
        OcrSdkSession session = OcrSdkSession.InstanceHolder.instance;
        session.customConfigUi = customConfigUi;
        session.resultListener = listener;
        activity.startActivity(new Intent(activity, OcrDetectActivity.class));
        activity.overridePendingTransition(R.anim.txy_right_in, R.anim.txy_right_out);
    }
}
