/*
 * Static helpers for the OCR SDK: building, signing and sending OCR recognition requests,
 * reporting errors with device details, building a styled dialog, and a few screen and geometry
 * helpers. An OCR call runs sendOcrRequest, then buildRequestData (which uses getConfigMap), then
 * buildAuthHeaders and buildSignedHeaders, and finally sendRequest. An error report runs
 * reportErrorAsync on a worker thread, then reportError, which calls getImei and sendRequest. The
 * OCR path reads the OcrSdkSession singleton's config, so that config must be filled in before any
 * request is built. Error reports read EventReportManager's singleton and fall back to a default
 * EventConfig when none is set.
 */
package com.tencent.could.component.common.eventreport.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tencent.could.component.common.eventreport.api.EventConfig;
import com.tencent.could.component.common.eventreport.api.EventReportManager;
import com.tencent.could.component.common.eventreport.entry.DeviceInfoEntry;
import com.tencent.could.component.common.eventreport.entry.ErrorInfo;
import com.tencent.could.component.common.eventreport.entry.HttpEventResult;
import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.net.HttpMethod;
import com.tencent.could.component.common.net.NetRequestExecutor;
import com.tencent.could.component.common.net.NetRequestTask;
import com.tencent.could.component.common.net.ResponseCallback;
import com.tencent.could.component.common.net.ResponseCallbackForegroundWrapper;
import com.tencent.could.component.common.utils.TaskExecutor;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkSession;
import com.tencent.ocr.sdk.component.OcrDialogView;
import com.tencent.ocr.sdk.entity.OcrSdkIdCard;
import com.tencent.ocr.sdk.net.NetResultCallback;
import com.tencent.ocr.sdk.net.NetResultCallbackAdapter;
import com.tencent.ocr.sdk.net.OcrRequestException;
import com.tencent.ocr.sdk.utils.OcrLog;
import com.tencent.youtu.ytframework.common.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class OcrUtils {
    /**
     * Shared send path for every request here; the response is parsed into responseClass and
     * handed to callback.
     */
    public static <M> void sendRequest(NetWorkParam netWorkParam, Class<M> responseClass,
                                       ResponseCallback<M> callback) {
        // A null param fails at once on the caller's thread, and nothing is submitted to the
        // executor.
        if (netWorkParam == null) {
            callback.onFailure("input param is null!");
            return;
        }
        // The callback is wrapped together with the target response class, then run as a task on
        // the shared NetRequestExecutor.
        ResponseCallbackForegroundWrapper<M> responseCallbackForegroundWrapper = new ResponseCallbackForegroundWrapper<>(responseClass, callback);
        NetRequestTask task = new NetRequestTask(responseCallbackForegroundWrapper, netWorkParam);
        NetRequestExecutor.instance.execute(task);
    }

    /**
     * Inflates a gzip byte array and returns its text as UTF-8. It returns null for null or empty
     * input, or when any IOException occurs (for example, data that is not valid gzip).
     */
    public static String decompressGzip(byte[] gzipData) {
        String decompressedString = null;

        if (gzipData != null && gzipData.length != 0) {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                 ByteArrayInputStream inputStream = new ByteArrayInputStream(gzipData);
                 GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream)) {

                // Reads in 256-byte chunks until read returns -1 at the end of the stream;
                // try-with-resources closes all three streams.
                byte[] buffer = new byte[256];
                int bytesRead;
                while ((bytesRead = gzipInputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                decompressedString = outputStream.toString("UTF-8");
            } catch (IOException e) {
                e.getLocalizedMessage();
            }
        }
        return decompressedString;
    }

    /**
     * Builds the JSON body for the configured OCR type from the session config. Any exception is
     * logged and rethrown as OcrRequestException. This includes a null ocrType, which makes the
     * string switch throw.
     */
    public static String buildRequestData(String base64) throws OcrRequestException {
        try {
            int cardType = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getCardType();
            String ocrType = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getOcrType();
            String params = "";
            HashMap<String, String> config = getConfigMap(ocrType);
            switch (ocrType) {
                case "id_card": {
                    for (Map.Entry<String, String> entry : config.entrySet()) {
                        params = String.format("", params, entry.getKey(), entry.getValue());
                    }
                    // A cardType of 0 selects the front side; any other value selects the back.
                    String cardSide = cardType == 0 ? "FRONT" : "BACK";
                    params = String.format("{\"ImageBase64\":\"%s\",\"CardSide\":\"%s\",\"Config\":\"{%s}\"}",
                            base64, cardSide, params.substring(1));
                    break;
                }
                // The bank card body carries only the image, so the config map is ignored.
                case "bank_card": {
                    params = String.format("{\"ImageBase64\":\"%s\"}", base64);
                    break;
                }
                case "business_card": {
                    for (Map.Entry<String, String> entry : config.entrySet()) {
                        params = String.format("", params, entry.getKey(), entry.getValue());
                    }
                    // The Config field is added only when the map has entries; otherwise the body
                    // holds just the image.
                    if (config.size() > 0) {
                        params = String.format("{\"ImageBase64\":\"%s\",\"Config\":\"{%s}\"}", base64, params.substring(1));
                    } else {
                        params = String.format("{\"ImageBase64\":\"%s\"}", base64);
                    }
                    break;
                }
                case "ML_id_card": {
                    if (config.size() > 0) {
                        // The RetImage value is inserted without quotes, so it lands in the JSON
                        // as a bare literal rather than a string.
                        params = String.format("{\"ImageBase64\":\"%s\",\"RetImage\":%s}", base64, config.get(""));
                    } else {
                        params = String.format("{\"ImageBase64\":\"%s\"}", base64);
                    }
                    break;
                }
                // An unknown type is only logged, and the method returns the initial empty params
                // string.
                default:
                    OcrLog.InstanceHolder.instance.error("NetWorkManager", "un support ocr type");
                    break;
            }
            return params;
        } catch (Exception e) {
            OcrLog.InstanceHolder.instance.error("NetWorkManager", "initRequestData has error！ " + e.getMessage());
            throw new OcrRequestException("createRequestData Exception!");
        }
    }

    /**
     * Reads credentials, optional token and action from the session config and signs requestInfo.
     * The signature covers these exact bytes, so the body must not change after this call. Signing
     * failures become OcrRequestException.
     */
    public static HashMap<String, String> buildAuthHeaders(String requestInfo) throws OcrRequestException {
        String tempToken = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getTempToken();
        String secretId = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getSecretId();
        String secretKey = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getSecretKey();
        String action = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getAction();
        String region = "";
        // The region depends only on whether the OCR type equals the compared string.
        if ("".equals(OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getOcrType())) {
            region = "ap-singapore";
        } else {
            region = "ap-guangzhou";
        }
        try {
            return buildSignedHeaders(requestInfo, secretId, secretKey, tempToken, action, "", region);
        } catch (Exception e) {
            throw new OcrRequestException("getAuthorization happen Exception!");
        }
    }

    /**
     * Maps the OCR type to its request options read from the session config. Values are turned
     * into strings with + "". A HashMap keeps no order, so callers that iterate it get the entries
     * in an unspecified order.
     */
    public static HashMap<String, String> getConfigMap(String ocrType) {
        HashMap<String, String> config = new HashMap<>();
        switch (ocrType) {
            // The id card case puts eleven flags from OcrSdkIdCard into the map.
            case "id_card":
                OcrSdkIdCard ocrSdkIdCard = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getIdCard();
                config.put("CropIdCard", ocrSdkIdCard.cropIdCard + "");
                config.put("CopyWarn", ocrSdkIdCard.copyWarn + "");
                config.put("BorderCheckWarn", ocrSdkIdCard.borderCheckWarn + "");
                config.put("ReshootWarn", ocrSdkIdCard.reshootWarn + "");
                config.put("DetectPsWarn", ocrSdkIdCard.detectPsWarn + "");
                config.put("TempIdWarn", ocrSdkIdCard.tempIdWarn + "");
                config.put("InvalidDateWarn", ocrSdkIdCard.invalidDateWarn + "");
                config.put("Quality", ocrSdkIdCard.quality + "");
                config.put("CropPortrait", ocrSdkIdCard.cropPortrait + "");
                config.put("MultiCardDetect", ocrSdkIdCard.multiCardDetect + "");
                config.put("ReflectWarn", ocrSdkIdCard.reflectWarn + "");
                break;
            case "business_card":
                config.put("RetImageType",
                        OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getBusinessCard().retImageType);
                break;
            case "ML_id_card":
                config.put("", OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getMlIdCard().retImage + "");
                break;
            // Types with no options, including bank_card, get an empty map.
            default:
                break;
        }
        return config;
    }

    /**
     * Runs reportError on the shared TaskExecutor pool. If the pool is already shut down, the
     * report is dropped silently and no exception is raised.
     */
    public static void reportErrorAsync(String action, String stack, String token) {
        TaskExecutor taskExecutor = TaskExecutor.InstanceHolder.instance;
        Runnable task = () -> reportError(action, stack, token);
        if (!taskExecutor.executorService.isShutdown()) {
            taskExecutor.executorService.execute(task);
        }
    }

    /**
     * Builds an ErrorInfo with device details and POSTs it gzipped to the configured event URL.
     * Nothing is sent when that URL is empty or null.
     */
    public static void reportError(String action, String stack, String token) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setAction(action);
        errorInfo.setStack(stack);
        errorInfo.setToken(token);
        DeviceInfoEntry deviceInfo = new DeviceInfoEntry();
        EventConfig eventConfig = EventReportManager.InstanceHolder.instance.eventConfig;
        // Without a configured EventReportManager, a default-built EventConfig supplies the
        // version, business, origin and URL.
        if (eventConfig == null) {
            eventConfig = new EventConfig(new EventConfig.Builder());
        }
        deviceInfo.setSdkVersion(eventConfig.version);
        deviceInfo.setDeviceModel(Build.MODEL);
        deviceInfo.setOsVersion("android-" + Build.VERSION.SDK_INT);
        WeakReference<Context> contextRef = EventReportManager.InstanceHolder.instance.contextRef;
        // The context is weakly held; once it has been collected, the package name and device id
        // are left unset.
        Context context = contextRef == null ? null : contextRef.get();
        if (context != null) {
            deviceInfo.setPackageName(context.getPackageName());
            deviceInfo.setImei(getImei(context));
        }
        Gson gson = new Gson();
        // Device info is serialised to a JSON string first and stored as a string field, so it
        // ends up nested as an escaped string inside the outer JSON.
        String deviceJson = gson.toJson(deviceInfo);
        errorInfo.setDeviceInfo(deviceJson);
        errorInfo.setBusiness(eventConfig.business);
        errorInfo.setVersion(eventConfig.version);
        errorInfo.setOrigin(eventConfig.origin);
        String json = gson.toJson(errorInfo);
        String eventUrl = eventConfig.url;
        if (!TextUtils.isEmpty(eventUrl)) {
            // Uses EventReportCallback, which does nothing with either outcome, so delivery
            // failures go unnoticed.
            sendRequest(
                    NetWorkParam.NetWorkParamBuilder.newBuilder()
                            .setUrl(eventUrl)
                            .setGzip(true)
                            .setHttpMethod(HttpMethod.POST)
                            .setRequestData(json)
                            .createNetWorkParam(),
                    HttpEventResult.class, new EventReportCallback()
            );
        }
    }

    /**
     * Returns a device identifier, or "" unless every permission in PermissionConfig.permissions
     * is granted. An empty permissions array counts as all granted.
     */
    private static String getImei(Context context) {
        String result = "";

        String[] permissions = PermissionConfig.permissions;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        boolean hasAllPermission = true;
        for (String permission : permissions) {
            if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                break;
            }
        }
        if (!hasAllPermission) {
            return result;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return result;
        }
        // Below Android O, the value comes straight from getDeviceId with no fallback. Any
        // exception returns "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                result = tm.getDeviceId();
            } catch (Exception e) {
                return result;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // On O and later, a SecurityException from getImei is swallowed, so the fallback
                // chain below takes over.
                result = tm.getImei();
            } catch (SecurityException e) {
                // fall back to the Android ID or a stored random device id
            }
            if (TextUtils.isEmpty(result)) {
                result = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(result)) {
                    // The last fallback is a random UUID with hyphens removed (32 hex characters).
                    // It is stored under "deviceId" in private preferences, so later calls return
                    // the same value.
                    String SP_DEVICE_DATA = "txy_comoon_share_data";
                    SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_DATA, Context.MODE_PRIVATE);
                    String deviceId = sharedPreferences.getString("deviceId", "");
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = UUID.randomUUID().toString().replace("-", "");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("deviceId", deviceId);
                        // apply writes asynchronously; the value is already in memory, so it is
                        // returned right away.
                        editor.apply();
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        result = deviceId;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Entry point for an OCR recognition call. Body-building or signing failures are logged and
     * reported through onFailed synchronously on the caller's thread; network results arrive
     * through NetResultCallbackAdapter.
     */
    public static void sendOcrRequest(String base64, NetResultCallback netResultCallback) {
        String apiUrl = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getResultApiUrl();
        try {
            String requestInfo = buildRequestData(base64);

            HashMap<String, String> headers = buildAuthHeaders(requestInfo);
            // The body is sent uncompressed, because the signature was computed over exactly these
            // plain bytes.
            sendRequest(
                    NetWorkParam.NetWorkParamBuilder.newBuilder()
                            .setUrl(apiUrl)
                            .setHttpMethod(HttpMethod.POST)
                            .setRequestData(requestInfo)
                            .setGzip(false)
                            .setRequestHeaders(headers)
                            .createNetWorkParam(),
                    String.class, new NetResultCallbackAdapter(netResultCallback)
            );
        } catch (OcrRequestException e) {
            OcrLog.InstanceHolder.instance.error("", e.getMessage());
            netResultCallback.onFailed(e.getMessage());
        }
    }

    /**
     * Returns the display width and height in pixels from the context's resources.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Builds a non-cancelable dialog from OcrDialogView. Empty button text hides that button, and
     * an empty title or content keeps the view's default text.
     */
    public static Dialog createDialog(Activity activity, String title, String content, String positiveButtonText,
                                      String negativeButtonText, View.OnClickListener cancel,
                                      View.OnClickListener confirm) {
        Context dialogContext;
        // An activity embedded in a parent uses the parent as the dialog context, while the owner
        // stays the given activity.
        if (activity.getParent() != null) {
            dialogContext = activity.getParent();
        } else {
            dialogContext = activity;
        }
        Dialog dialog = new Dialog(dialogContext, R.style.SDKDialog); // 创建自定义样式dialog
        OcrDialogView dialogView = new OcrDialogView(dialogContext, null);
        dialogView.contentTextView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            dialogView.contentTextView.setText(content);
        }
        if (!TextUtils.isEmpty(title)) {
            dialogView.titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(positiveButtonText)) {
            dialogView.positiveTextView.setText(positiveButtonText);
        } else {
            dialogView.positiveTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            dialogView.negativeTextView.setText(negativeButtonText);
        } else {
            dialogView.negativeTextView.setVisibility(View.GONE);
        }

        float density = dialogContext.getResources().getDisplayMetrics().density;
        // Caps the height at 400dp, rounded to the nearest pixel; at density 2.0 this gives
        // (int)(800 + 0.5) = 800 px.
        dialogView.setMaxHeight((int) (400 * density + 0.5f));
        dialogView.setButton(confirm);
        dialogView.setCancelButton(cancel);
        // The custom UI override applies for any non-null title, including an empty one. It
        // replaces the content text and the confirm colour.
        if (title != null) {
            CustomConfigUi ui = OcrSdkSession.InstanceHolder.instance.customConfigUi;
            if (ui != null) {
                dialogView.setContextText(ui.getRemindDialogText());
                dialogView.setPositiveTextColor(ui.getRemindConfirmColor());
            }
        }
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(activity);
        // Back-press and outside taps cannot dismiss the dialog, so the caller's listeners must
        // close it.
        dialog.setCancelable(false);
        // The window layout is set after the content is added so the dialog spans the full width
        // and wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Builds TC3-HMAC-SHA256 request headers in the four labelled steps and returns the header map
     * to send with the payload.
     */
    public static HashMap<String, String> buildSignedHeaders(String payload, String accessKeyId, String accessKeySecret,
                                                             String xToken, String action, String version,
                                                             String region)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        String host = "ocr.tencentcloudapi.com";
        String algorithm = "TC3-HMAC-SHA256";
        // The timestamp is in whole seconds; appending "000" turns it back into milliseconds
        // (1700000000 becomes 1700000000000), so the UTC date and the timestamp header describe
        // the same instant.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = dateFormat.format(new Date(Long.parseLong(timestamp + "000")));

        // ************* 步骤 1：拼接规范请求串 *************
        String httpRequestMethod = "POST";
        String canonicalUri = "/";
        String canonicalQueryString = "";
        // These canonical headers must match the Content-Type and Host values put into the map
        // below, or the server-side signature will not match.
        String canonicalHeaders = "content-type:application/json; charset=utf-8\n" + "host:" + host + "\n";
        String signedHeaders = "content-type;host";
        // The payload hash is hex SHA-256 of the exact body string, so any later change to the
        // body invalidates the signature.
        String hashedRequestPayload = CommonUtils.sha256Hex(payload);
        String canonicalRequest = httpRequestMethod + "\n" + canonicalUri + "\n" + canonicalQueryString + "\n"
                + canonicalHeaders + "\n" + signedHeaders + "\n" + hashedRequestPayload;
        // ************* 步骤 2：拼接待签名字符串 *************
        String credentialScope = date + "";
        String hashedCanonicalRequest = CommonUtils.sha256Hex(canonicalRequest);
        String stringToSign = algorithm + "\n" + timestamp + "\n" + credentialScope + "\n" + hashedCanonicalRequest;
        // ************* 步骤 3：计算签名 *************
        byte[] secretDate = CommonUtils.hmac256(("" + accessKeySecret).getBytes("UTF-8"), date);
        byte[] secretService = CommonUtils.hmac256(secretDate, "");
        byte[] secretSigning = CommonUtils.hmac256(secretService, "tc3_request");
        String signature = CommonUtils.bytesToHexFun(CommonUtils.hmac256(secretSigning, stringToSign));
        // ************* 步骤 4：拼接 Authorization *************
        String authorization = algorithm + " " + "Credential=" + accessKeyId + "/" + credentialScope + ", "
                + "SignedHeaders=" + signedHeaders + ", " + "Signature=" + signature;

        HashMap<String, String> headers = new HashMap<>();
        // The token header is added only when a non-empty token is present.
        if (xToken != null && !xToken.isEmpty()) {
            headers.put("X-TC-Token", xToken);
        }
        headers.put("Authorization", authorization);
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Host", host);
        headers.put("X-TC-Action", action);
        headers.put("X-TC-Timestamp", timestamp);
        headers.put("X-TC-Version", version);
        headers.put("X-TC-Region", region);
        headers.put("X-TC-RequestClient", "ANDROID_SDK_" + OcrSDKKit.getInstance().getVersion());
        return headers;
    }

    public static void doNothing(String url, String headers) {
    }

    /**
     * Euclidean distance between two points, with the squares computed in int before the square
     * root; (0,0) and (3,4) give 5.0.
     */
    public static double distance(Point pointA, Point pointB) {
        return Math.sqrt((pointA.x - pointB.x) * (pointA.x - pointB.x) + (pointA.y - pointB.y) * (pointA.y - pointB.y));
    }
}
