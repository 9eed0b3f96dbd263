/*
 * Hosts the camera preview for card OCR and connects the device camera to the YtSDKKit detection
 * pipeline. When continuous focus first succeeds, or focus setup throws, initYtSDKKitFramework
 * starts the framework. Its listener stops frame processing on timeout, posts UI events to the
 * main thread, and crops and uploads the best frame. The flags manualMode, captureEnabled,
 * frameProcessingStopped, focusing and flashOn are shared with the listener classes in this
 * package, which change them through the static setters. A second path in onActivityResult sends a
 * picked photo through the system crop screen and uploads the cropped image.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.could.component.common.eventreport.utils.OcrUtils;
import com.tencent.ocr.sdk.activity.BaseActivity;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.OcrSdkSession;
import com.tencent.ocr.sdk.component.CameraMaskView;
import com.tencent.ocr.sdk.entity.OcrSetting;
import com.tencent.ocr.sdk.holder.PreviewHolderCallback;
import com.tencent.ocr.sdk.net.NetResultCallback;
import com.tencent.ocr.sdk.utils.FileUtils;
import com.tencent.ocr.sdk.utils.OcrLog;
import com.tencent.ocr.sdk.utils.ThreadPoolUtils;
import com.tencent.youtu.ytframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.ytframework.framework.YtSDKKitFramework;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrDetectFragment extends BaseOcrFragment {
  /**
   * Handed to the framework as the current rotation state when it is initialised.
   */
  public int rotateState;
  // 手机摄像头相关的字段
  public int cameraId = 0;
  /**
   * onStart registers the surface callback only while this is null, and onResume and onPause
   * control preview only when it is set.
   */
  public Camera camera;
  /**
   * True while a focus request from startAutoFocus is running; FocusCallback and the
   * continuous-focus callback set it back to false.
   */
  public boolean focusing = false;

  /**
   * Current torch state; FlashToggleClickListener flips it after each tap.
   */
  public boolean flashOn = false;
  /**
   * Background drawables for the flash button in its off and torch states, applied by
   * setFlashState.
   */
  public int flashOffResId;
  public int torchOnResId;

  // 手动模式开关
  public boolean manualMode = false;

  public SurfaceView surfaceView;
  public PreviewHolderCallback previewHolderCallback;
  public int frameWidth, frameHeight;
  public int frameLineColor, tipTextColor;
  public ImageButton takePictureButton;
  public CameraMaskView maskView;
  /**
   * bestFrameDialog is shown while an image is prepared and uploaded, and each failure branch in
   * onActivityResult dismisses it. timeoutDialog is shown when detection times out in state 2.
   */
  public Dialog timeoutDialog, bestFrameDialog;
  /**
   * Base64 of the last image sent for recognition, from either the album path or the best frame.
   */
  public String imageBase64;

  /**
   * Passed to OcrUtils.sendOcrRequest with each upload.
   */
  public NetResultCallback uploader;
  // 卡片类型
  public String cardType = "";
  // 进入SDK的类型，可能是拍照或预览识别
  public int state;
  // 裁剪图片文件路径
  public String photoDir;
  /**
   * Kept in a field because the crop result arrives in a later onActivityResult call.
   */
  public Uri tempUri;

  /**
   * Set when the framework reports a detection timeout. PreviewFrameCallback drops frames while it
   * is true, and the manual and reset listeners clear it.
   */
  public boolean frameProcessingStopped = false;
  /**
   * Volatile because focus callbacks may arrive on another thread. Whichever of the focus callback
   * or the exception fallback runs first clears it and starts the framework, which blocks the
   * other.
   */
  public volatile boolean autoFocusPending = true;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled result goes straight to the superclass without touching crop state.
    if (resultCode == Activity.RESULT_CANCELED) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }
    /** 打开SD卡中的照片 */
    if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
      // An OK result with no data is reported as a cancelled pick.
      if (data == null) {
        OcrLog.InstanceHolder.instance.error("", "user cancel select photo!");
        showToast("");
      } else {
        // 获得图片的uri
        Uri originalUri = data.getData();
        // Request code 2 is the photo pick. The picked image is handed to the system crop action,
        // which asks for a 400x400 JPEG in a timestamped file under photoDir. The crop result
        // returns as request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        tempUri = Uri.parse("file:///" + photoDir + "/" + System.currentTimeMillis() + ".jpg");
        intent.putExtra("output", tempUri);
        //图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
      }
    }
    if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
      if (tempUri != null) {
        try {
          if (bestFrameDialog != null) bestFrameDialog.show();
          Bitmap bitmap;
          // try-with-resources closes the stream once decoding finishes.
          try (InputStream in = getActivity().getContentResolver().openInputStream(tempUri)) {
            bitmap = BitmapFactory.decodeStream(in);
          }
          String base64 = FileUtils.encodeBitmapToBase64(bitmap);
          // Integer division gives whole mebibytes. 3,145,727 bytes gives 2 and is uploaded, while
          // 3,145,728 bytes gives 3 and is only logged.
          int beforeUploadSize = base64.getBytes(StandardCharsets.UTF_8).length / 1024 / 1024;
          if (beforeUploadSize < 3) {
            imageBase64 = base64;
            OcrUtils.sendOcrRequest(base64, uploader);
          } else {
            // Images that are too large are logged with their byte length and are not uploaded.
            OcrLog.InstanceHolder.instance.error("OcrDetectFragment", "" + base64.getBytes(StandardCharsets.UTF_8).length);
            if (bestFrameDialog != null) bestFrameDialog.dismiss();
          }
        } catch (Exception e) {
          if (bestFrameDialog != null) bestFrameDialog.dismiss();
          showToast(e.getLocalizedMessage());
          OcrLog.InstanceHolder.instance.error("OcrDetectFragment", e.getLocalizedMessage());
        } finally {
          // Runs whether or not decoding and upload succeeded, and queues ClearCacheRunnable on
          // the shared thread pool.
          ThreadPoolUtils.ThreadPoolHolder.INSTANCE.execute(
            new ClearCacheRunnable(OcrDetectFragment.this));// 清楚缓存
        }
      } else {
        OcrLog.InstanceHolder.instance.error("OcrDetectFragment", "uriTempFile null");
      }
    }
    // Reached for every result that is not cancelled, including request codes this method does not
    // handle.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 动态加载opencv模块
    System.loadLibrary("opencv_world");
    // This callback is attached to the surface holder in onStart.
    previewHolderCallback = new PreviewHolderCallback(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String setText;
    if (cardType.equals("id_card")) {
      setText = "";
    } else if (cardType.equals("bank_card")) {
      setText = "";
    } else if (cardType.equals("ML_id_card")) {
      setText = "";
    } else {
      setText = "";
    }

    // The cast throws if the host is not a BaseActivity.
    final BaseActivity baseActivity = (BaseActivity) getActivity();
    if (baseActivity.title != null && !TextUtils.isEmpty(setText)) {
      baseActivity.title.setText(setText);
    }

    ActionBar actionBar = baseActivity.getActionBar();
    OcrSdkSession session = OcrSdkSession.InstanceHolder.instance;
    CustomConfigUi customConfigUi = session.customConfigUi;
    // Custom UI settings control title bar visibility, text and colour. A non-empty custom title
    // replaces any text set above.
    if (customConfigUi != null) {

      if (!customConfigUi.isShowTitleBar()) {
        actionBar.hide();
      } else {
        actionBar.show();
      }

      String titleBarText = customConfigUi.getTitleBarText();
      if (baseActivity.title != null && !TextUtils.isEmpty(titleBarText)) {
        baseActivity.title.setText(titleBarText);
      }
      if (baseActivity.titleBarView != null) {
        baseActivity.titleBarView.setBackgroundColor(customConfigUi.getTitleColor());
      }
    }
  }

  /**
   * Describes the current camera, camera id, rotation state and application context to the
   * framework. It converts OcrSetting to a JSONObject through Gson and starts the pipeline for the
   * configured work mode.
   */
  public final void initYtSDKKitFramework() {
    OcrLog.InstanceHolder.instance.debug("OcrDetectFragment", "initYtSDKKitFramework");
    YtSDKKitFramework.YtSDKPlatformContex platformContext = new YtSDKKitFramework.YtSDKPlatformContex();
    platformContext.currentCamera = camera;
    platformContext.currentCameraId = cameraId;
    platformContext.currentRotateState = rotateState;
    platformContext.reflectLayout = null;
    platformContext.currentAppContex = getActivity().getApplicationContext();
    // valueOf throws IllegalArgumentException if getModeType names no work-mode constant.
    YtSDKKitFramework.YtSDKKitFrameworkWorkMode workMode = YtSDKKitFramework.YtSDKKitFrameworkWorkMode.valueOf(OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getModeType());
    OcrSetting ocrSetting = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.ocrSetting;
    Gson gson = new Gson();
    String ocrSettingString = gson.toJson(ocrSetting);
    // If the Gson output cannot be parsed, the error is logged and init receives null settings.
    JSONObject ocrSettingObject = null;
    try {
      ocrSettingObject = new JSONObject(ocrSettingString);
    } catch (JSONException e) {
      OcrLog.InstanceHolder.instance.error("OcrDetectFragment", "create YouTuSdkConfig error!");
    }
    YtSDKKitFramework.getInstance().init(platformContext, ocrSettingObject, workMode, YtSDKKitConfigHelper.getPipleStateNames(workMode), new YtSDKKitFramework.IYtSDKKitFrameworkEventListener() {
      @Override
      public void onAutoDetectTimeout() {
        // Stops frame feeding in every state; the dialog appears only in state 2 while the
        // fragment is still attached.
        frameProcessingStopped = true;
        if (state == 2 && getActivity() != null) {
          if (timeoutDialog != null) timeoutDialog.show();
        }
      }

      @Override
      public void onFrameworkEvent(HashMap<String, Object> event) {
        // Posted to the main looper so UiEventRunnable can touch views.
        new Handler(Looper.getMainLooper()).post(new UiEventRunnable(OcrDetectFragment.this, event));
      }

      @Override
      public void onSendBestFrameEvent(String bestFrame) {
        // 发送图片返回识别
        if (bestFrameDialog != null) bestFrameDialog.show();
        Bitmap bestFrameBitmap = FileUtils.decodeBase64Bitmap(bestFrame);
        //旋转图片
        Matrix matrix = new Matrix();
        // The frame is rotated 90 degrees first, so its height is the dimension compared with the
        // screen height below.
        matrix.postRotate(90);
        bestFrameBitmap = Bitmap.createBitmap(bestFrameBitmap, 0, 0, bestFrameBitmap.getWidth(), bestFrameBitmap.getHeight(), matrix, true);
        Rect frameRect = maskView.getCenterMarkRect();
        Point size = OcrUtils.getScreenSize(getActivity());
        // Maps the mask rectangle from screen pixels to bitmap pixels by the height ratio. For
        // example, a 1920-pixel-tall bitmap on a 2400-pixel screen gives 0.8, so a mask from y=600
        // to y=1100 becomes y=480 with height 400.
        float ratio = (float) bestFrameBitmap.getHeight() / (float) size.y;
        int y = (int) (frameRect.top * ratio);
        int height = (int) ((frameRect.bottom - frameRect.top) * ratio);
        // Keeps the full width and adds 80 pixels below the mapped mask height. createBitmap
        // requires y plus that height to fit inside the bitmap.
        bestFrameBitmap = Bitmap.createBitmap(bestFrameBitmap, 0, y, bestFrameBitmap.getWidth(), height + 80);
        try {
          imageBase64 = FileUtils.encodeBitmapToBase64(bestFrameBitmap);
          OcrUtils.sendOcrRequest(imageBase64, uploader);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Prefers the context stored in the session and falls back to the fragment's activity when the
   * reference is absent or cleared.
   */
  public final void showToast(String str) {
    OcrSdkSession session = OcrSdkSession.InstanceHolder.instance;

    Context targetContext = null;
    if (session.contextRef != null && session.contextRef.get() != null) {
      targetContext = session.contextRef.get();
    }

    if (targetContext == null) {
      targetContext = getActivity();
    }

    Toast.makeText(targetContext, str, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onStart() {
    // Runs only while no camera is held. It keeps the screen on and gives PreviewHolderCallback
    // the holder before adding it as a surface callback.
    if (camera == null && previewHolderCallback != null) {
      surfaceView.getHolder().setKeepScreenOn(true);
      previewHolderCallback.surfaceHolder = surfaceView.getHolder();
      surfaceView.getHolder().addCallback(previewHolderCallback);
    }

    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (timeoutDialog != null && timeoutDialog.isShowing()) {
      timeoutDialog.dismiss();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Preview restarts here and stops in onPause only when a camera is already held.
    if (camera != null) {
      camera.startPreview();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (camera != null) {
      camera.stopPreview();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the detection framework started by initYtSDKKitFramework.
    YtSDKKitFramework.getInstance().deInit();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Both dialogs are dismissed and dropped along with the view, so none outlives it.
    if (timeoutDialog != null) {
      timeoutDialog.dismiss();
    }
    timeoutDialog = null;
    if (bestFrameDialog != null) {
      bestFrameDialog.dismiss();
    }
    bestFrameDialog = null;
  }

  /**
   * Starts a 2-second TimeoutTask. If the camera supports continuous-video focus, it switches to
   * that mode and requests an auto-focus whose first success starts the framework. If any of the
   * focus setup throws, the framework is started directly.
   */
  public final void startContinuousFocus(Camera.Parameters parameters) {
    final Timer timer = new Timer();
    // 启动2s的定时器
    timer.schedule(new TimeoutTask(this, timer), 2000);
    try {
      List<String> supportedFocusModes = parameters.getSupportedFocusModes();
      if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(parameters);

        camera.autoFocus(new Camera.AutoFocusCallback() {
          @Override
          public void onAutoFocus(boolean success, Camera camera) {
            setFocusing(OcrDetectFragment.this, false);
            // 成功了, 且没有识别过, 才开始
            if (success && autoFocusPending) {
              // Cleared before init so a later success callback cannot start the framework again.
              autoFocusPending = false;
              initYtSDKKitFramework();
            }
            OcrLog.InstanceHolder.instance.debug("OcrDetectFragment", "after auto focus: " + success);
          }
        });
      }
    } catch (Exception e) {
      OcrLog.InstanceHolder.instance.error("OcrDetectFragment", "This phone not support AutoFocus");
      // 不支持自动对焦, 直接走, 退化操作, 加 autoFocusPending 是因为避免上面自动对焦成功后执行了两次
      if (autoFocusPending) {
        autoFocusPending = false;
        initYtSDKKitFramework();
      }
    }
  }

  /**
   * Marks focusing first; FocusCallback clears it when the request completes. A request is made
   * only when continuous-video focus is unsupported. It then uses FOCUS_MODE_AUTO with a single
   * focus area.
   */
  public static void startAutoFocus(OcrDetectFragment fragment) {
    fragment.focusing = true;
    Camera.Parameters parameters = fragment.camera.getParameters();
    if (!parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      //测光区域的范围决定了测光的位置
      Camera.Size previewsize = parameters.getPreviewSize();//获取预览的宽高
      List<Camera.Area> meters = new ArrayList<>();
      // A 1x1 rectangle at the preview centre, in preview pixels. For a 1280x720 preview that is
      // (640,360)-(641,361). The weight of 1000 is the largest that Camera.Area accepts.
      Rect area = new Rect(previewsize.width / 2, previewsize.height / 2, previewsize.width / 2 + 1, previewsize.height / 2 + 1);
      meters.add(new Camera.Area(area, 1000));
      parameters.setFocusAreas(meters);
      fragment.camera.setParameters(parameters);
      fragment.camera.autoFocus(new FocusCallback(fragment));
    }
  }

  /**
   * Each static setter returns the value it stores.
   */
  public static boolean setManualMode(OcrDetectFragment fragment, boolean manualMode) {
    fragment.manualMode = manualMode;
    return manualMode;
  }

  public static boolean setFocusing(OcrDetectFragment fragment, boolean focusing) {
    fragment.focusing = focusing;
    return focusing;
  }

  public static boolean setFlashOn(OcrDetectFragment fragment, boolean flashOn) {
    fragment.flashOn = flashOn;
    return fragment.flashOn;
  }

  /**
   * Sets the camera flash mode and swaps the button background. When no camera is open, neither
   * the camera nor the button changes. FLASH_MODE_TORCH keeps the light on continuously.
   */
  public static void setFlashState(OcrDetectFragment fragment, ImageButton button, boolean isFlashOn) {
    if (fragment.camera != null) {
      Camera.Parameters parameters = fragment.camera.getParameters();
      if (!isFlashOn) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        fragment.camera.setParameters(parameters);
        button.setBackgroundResource(fragment.flashOffResId);
      } else {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        fragment.camera.setParameters(parameters);
        button.setBackgroundResource(fragment.torchOnResId);
      }
    }
  }

  public static void finishHostActivity(OcrDetectFragment fragment) {
    if (fragment.getActivity() != null) {
      fragment.getActivity().finish();
    }
  }

  /**
   * Notifies each listener that is set. The session release runs even when neither listener is
   * set.
   */
  public static void notifyProcessFailed(OcrDetectFragment fragment, String msg, String eventCode, String eventDetail) {
    if (OcrSdkSession.InstanceHolder.instance.resultListener != null) {
      OcrSdkSession.InstanceHolder.instance.resultListener.onProcessFailed(msg, eventCode, eventDetail);
    }

    if (OcrSdkSession.InstanceHolder.instance.entityResultListener != null) {
      OcrSdkSession.InstanceHolder.instance.entityResultListener.onProcessFailed(msg, eventCode, eventDetail);
    }

    OcrSdkSession.InstanceHolder.instance.release();
  }

  public static boolean setAutoFocusPending(OcrDetectFragment fragment, boolean b) {
    fragment.autoFocusPending = b;
    return b;
  }

  public static boolean setCaptureEnabled(OcrDetectFragment fragment, boolean b) {
    fragment.captureEnabled = b;
    return b;
  }

  public static boolean setFrameProcessingStopped(OcrDetectFragment fragment, boolean b) {
    fragment.frameProcessingStopped = b;
    return b;
  }

  public static void dismissDialog(OcrDetectFragment fragment, Dialog dialog) {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  // 手动模式下拍照开关
  public boolean captureEnabled = false;
}
