/*
 * Feeds camera preview frames into the YtFSM state machine, together with the preview size. Frames
 * are dropped while processing is stopped. In manual mode, only frames that arrive while
 * captureEnabled is set pass through.
 */
package com.tencent.ocr.sdk.fragment;

import android.hardware.Camera;

import com.tencent.youtu.ytframework.framework.YtFSM;

public class PreviewFrameCallback implements Camera.PreviewCallback {

  public final OcrDetectFragment fragment;

  public PreviewFrameCallback(OcrDetectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    if (this.fragment.frameProcessingStopped) {
      return;
    }
    if (this.fragment.manualMode) {
      if(this.fragment.captureEnabled) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        YtFSM.getInstance().update(data, size.width, size.height, 1);
      }
    } else {
      Camera.Size size = camera.getParameters().getPreviewSize();
      YtFSM.getInstance().update(data, size.width, size.height, 1);
    }
  }
}
