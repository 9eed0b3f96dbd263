package com.tencent.ocr.sdk.holder;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.tencent.ocr.sdk.fragment.OcrDetectFragment;
import com.tencent.ocr.sdk.fragment.PreviewFrameCallback;
import com.tencent.ocr.sdk.utils.OcrLog;

import java.io.IOException;

/**
 * Opens the camera when the preview surface exists, feeds its NV21 frames to PreviewFrameCallback
 * and starts focusing (which also starts the detection framework); releases the camera when the
 * surface goes away.
 */
public class PreviewHolderCallback implements SurfaceHolder.Callback {

    public final OcrDetectFragment fragment;

    public SurfaceHolder surfaceHolder;

    public PreviewHolderCallback(OcrDetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Failures are only logged. fragment.camera may then be null or an opened camera, and
            // surfaceDestroyed releases it either way.
            Camera camera = Camera.open(fragment.cameraId);
            fragment.camera = camera;
            // The screen is portrait and the sensor landscape.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // NV21 is the format PreviewFrameCallback reads, and Android supports it for preview
            // on every device.
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            // Display and callback must be set before startPreview. Focusing starts only after
            // frames flow.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new PreviewFrameCallback(fragment));
            camera.startPreview();
            OcrDetectFragment.startAutoFocus(fragment);
            fragment.startContinuousFocus(camera.getParameters());
        } catch (IOException | RuntimeException e) {
            OcrLog.InstanceHolder.instance.error("PreviewHolderCallback", "open camera failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Camera camera = fragment.camera;
        if (camera != null) {
            // Cleared before stopPreview, so no frame reaches the fragment once the camera is
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Reset so later code never sees a released camera.
            fragment.camera = null;
        }
    }
}
