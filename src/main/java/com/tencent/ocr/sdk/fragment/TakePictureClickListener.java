/*
 * The take-picture button, visible only when the mode type is 0, calls setCaptureEnabled(true) on
 * the fragment it was built for.
 */
package com.tencent.ocr.sdk.fragment;

import android.view.View;

public class TakePictureClickListener implements View.OnClickListener {

    public final OcrDetectFragment ocrFragment;

    public TakePictureClickListener(OcrDetectFragment fragment) {
        this.ocrFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OcrDetectFragment.setCaptureEnabled(this.ocrFragment, true);
    }
}
