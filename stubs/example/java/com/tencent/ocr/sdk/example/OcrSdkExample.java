/*
 * A short example that plays the caller of the OCR camera SDK part: it configures the SDK for
 * bank cards and opens the detection screen. Test classpath only.
 */
package com.tencent.ocr.sdk.example;

import android.app.Activity;
import android.util.Log;

import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkConfig;

public class OcrSdkExample {

    public static final String TAG = "OcrSdkExample";

    /** Records and logs what the SDK reports. */
    public static class RecordingListener implements ISDKKitResultListener {
        public volatile String response;
        public volatile String srcBase64Image;
        public volatile String errorCode;
        public volatile String message;

        @Override
        public void onProcessSucceed(String response, String srcBase64Image) {
            this.response = response;
            this.srcBase64Image = srcBase64Image;
            Log.i(TAG, "succeeded: " + response);
        }

        @Override
        public void onProcessFailed(String errorCode, String message, String requestId) {
            this.errorCode = errorCode;
            this.message = message;
            Log.w(TAG, "failed: " + errorCode + " " + message + " " + requestId);
        }
    }

    /** Configures the SDK for bank cards and opens its detection screen from activity. */
    public static RecordingListener startBankCardOcr(Activity activity) {
        OcrSdkConfig config = new OcrSdkConfig();
        config.ocrType = "bank_card";
        config.action = "BankCardOCR";
        // Automatic capture; after the timeout a dialog offers manual capture.
        config.modeType = 2;
        config.resultApiUrl = "https://ocr.tencentcloudapi.com/";
        config.secretId = System.getProperty("scanner.tc.secret_id");
        config.secretKey = System.getProperty("scanner.tc.secret_key");
        OcrSDKKit.getInstance().initWithConfig(activity, config);
        RecordingListener listener = new RecordingListener();
        OcrSDKKit.getInstance().startProcessOcr(activity, null, listener);
        return listener;
    }
}
