/*
 * Deletes the fragment's photo cache directory, the one onViewCreated creates, through
 * FileUtils.deleteFile; photoDir must already be set when this runs.
 */
package com.tencent.ocr.sdk.fragment;

import com.tencent.ocr.sdk.utils.FileUtils;

import java.io.File;

public class ClearCacheRunnable implements Runnable {

    public final OcrDetectFragment ocrFragment;

    public ClearCacheRunnable(OcrDetectFragment fragment) {
        this.ocrFragment = fragment;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(new File(this.ocrFragment.photoDir));
    }
}
