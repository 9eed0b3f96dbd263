/*
 * Switches the fragment from automatic detection to manual capture. It sets manual mode and
 * resumes frame processing so PreviewFrameCallback keeps feeding frames to the state machine. It
 * then tells the user with a toast and new mask tips, shows the shutter button and closes the
 * timeout dialog.
 */
package com.tencent.ocr.sdk.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tencent.could.component.common.eventreport.utils.OcrUtils;
import com.tencent.ocr.sdk.R;

public class ManualSwitchClickListener implements View.OnClickListener {

  public final OcrDetectFragment fragment;

  public ManualSwitchClickListener(OcrDetectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    //设置手动模式开关，
    //预览界面无法自动退出
    //继续进行每一帧图像处理，触发状态机更新
    OcrDetectFragment.setManualMode(this.fragment, true);
    //恢复帧处理
    OcrDetectFragment.setFrameProcessingStopped(this.fragment, false);
    //弹出吐司
    int y = OcrUtils.getScreenSize(this.fragment.getActivity()).y;
    Toast toast = Toast.makeText(this.fragment.getActivity(), "已切换至手动拍摄", Toast.LENGTH_SHORT);
    // Offsets the toast a quarter of the screen height below the top; on a 2400-pixel-tall screen
    // that is 600 pixels.
    toast.setGravity(Gravity.TOP, 0, y/4);
    toast.show();
    //设置瞄准镜文字
    this.fragment.maskView.setMaskTipsColor(
            this.fragment.getResources().getColor(R.color.txy_white));
    this.fragment.maskView.setMaskTips(
            this.fragment.getResources().getString(
                    this.fragment.getResources().getIdentifier(
                            "ocr_switch_to_manual", "string", this.fragment.getActivity().getPackageName())));
    //展示拍照按钮
    this.fragment.takePictureButton.setVisibility(View.VISIBLE);
    //隐藏提示框
    OcrDetectFragment.dismissDialog(this.fragment, this.fragment.timeoutDialog);
  }
}
