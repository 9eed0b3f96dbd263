/*
 * Click handler for the album button: when flashOn is set it first turns the torch off through
 * OcrDetectFragment's two static helpers, then starts an ACTION_PICK for any image type.
 */
package com.tencent.ocr.sdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Opens the album (request code 2). The torch is turned off first; OcrDetectActivity hands the
 * picked image to OcrDetectFragment.onActivityResult.
 */
public class AlbumClickListener implements View.OnClickListener {

    public final OcrDetectFragment fragment;

    public final ImageButton lightButton;

    public AlbumClickListener(OcrDetectFragment fragment, ImageButton lightButton) {
        this.fragment = fragment;
        this.lightButton = lightButton;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.flashOn) {
            OcrDetectFragment.setFlashState(this.fragment, this.lightButton, false);
            OcrDetectFragment.setFlashOn(this.fragment, false);
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Started from the activity rather than the fragment, so the result comes back to the
        // activity's onActivityResult with request code 2.
        this.fragment.getActivity().startActivityForResult(intent, 2);
    }
}
