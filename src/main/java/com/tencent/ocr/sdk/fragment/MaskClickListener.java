/*
 * In manual mode, a tap on the mask starts autofocus unless the fragment's focusing flag shows one
 * is already running, so taps do not stack focus requests.
 */
package com.tencent.ocr.sdk.fragment;

import android.view.View;

public class MaskClickListener implements View.OnClickListener {

    public final OcrDetectFragment ocrFragment;

    public MaskClickListener(OcrDetectFragment fragment) {
        this.ocrFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.ocrFragment.manualMode && !this.ocrFragment.focusing) {
            OcrDetectFragment.startAutoFocus(this.ocrFragment);
        }
    }

}
