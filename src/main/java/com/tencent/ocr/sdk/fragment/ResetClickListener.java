/*
 * Returns from manual capture to automatic detection. It clears manual mode and the stopped flag
 * so preview frames reach YtFSM again, resets the YtSDKKitFramework pipeline, and closes the
 * timeout dialog.
 */
package com.tencent.ocr.sdk.fragment;

import android.view.View;

import com.tencent.youtu.ytframework.framework.YtSDKKitFramework;

public class ResetClickListener implements View.OnClickListener {

  public final OcrDetectFragment fragment;

  public ResetClickListener(OcrDetectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    //恢复手动模式开关，触发退出状态机状态
    //恢复预览调用，触发照片获取
    //恢复fsm状态机控制流程
    OcrDetectFragment.setManualMode(this.fragment, false);
    //恢复帧处理
    OcrDetectFragment.setFrameProcessingStopped(this.fragment, false);
    YtSDKKitFramework.getInstance().reset();
    //隐藏提示框
    OcrDetectFragment.dismissDialog(this.fragment, this.fragment.timeoutDialog);
  }
}
