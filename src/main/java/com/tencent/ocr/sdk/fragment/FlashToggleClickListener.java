/*
 * Toggles the camera torch on each tap. It asks the fragment to apply the opposite of the current
 * flash state to the camera and button, then flips the fragment's flash flag.
 */
package com.tencent.ocr.sdk.fragment;

import android.view.View;
import android.widget.ImageButton;

public class FlashToggleClickListener implements View.OnClickListener {

  public final OcrDetectFragment fragment;

  public final ImageButton button;

  public FlashToggleClickListener(OcrDetectFragment fragment, ImageButton button) {
    this.fragment = fragment;
    this.button = button;
  }

  @Override
  public void onClick(View view) {
    if (this.fragment.flashOn) {
      OcrDetectFragment.setFlashState(this.fragment, this.button, false);
    } else {
      OcrDetectFragment.setFlashState(this.fragment, this.button, true);
    }
    // The flag is flipped after setFlashState, so the branch above always reads the old value.
    OcrDetectFragment.setFlashOn(this.fragment, !this.fragment.flashOn);
  }
}
