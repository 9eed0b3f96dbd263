/*
 * Receives the result of the one-shot auto-focus requested by startAutoFocus. It clears the
 * fragment's focusing flag and logs whether focus succeeded.
 */
package com.tencent.ocr.sdk.fragment;

import android.hardware.Camera;

import com.tencent.ocr.sdk.utils.OcrLog;

public class FocusCallback implements Camera.AutoFocusCallback {

  public final OcrDetectFragment fragment;

  public FocusCallback(OcrDetectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    OcrDetectFragment.setFocusing(this.fragment, false);
    OcrLog.InstanceHolder.instance.debug("OcrDetectFragment", "cameraFocus focus: " + success);
  }
}
