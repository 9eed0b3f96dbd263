package com.tencent.ocr.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Support.settleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.ocr.sdk.activity.OcrDetectActivity;
import com.tencent.ocr.sdk.common.OcrSdkSession;
import com.tencent.ocr.sdk.example.OcrSdkExample;
import com.tencent.ocr.sdk.fragment.OcrDetectFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import support.Support;

/** The detection screen as the SDK's example caller opens it, with Robolectric's camera and the stand-in OCR API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrDetectActivityTest {

    /**
     * The number as drawn on the card image, with spaces; CARD_NO is the spaceless JSON field a
     * correct response carries.
     */
    private static final String CARD = "6222 0212 3456 7890";
    private static final String CARD_NO = "\"CardNo\":\"6222021234567890\"";

    /**
     * Set by start and torn down in close; JUnit makes a new instance per test, so it is null when
     * a test never reaches start.
     */
    private ActivityController<OcrDetectActivity> controller;
    private OcrSdkExample.RecordingListener listener;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.start();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Camera permission is granted before the activity exists, so its permission check passes and
     * no request is made. Without it, the activity asks with request code 100.
     */
    private OcrDetectActivity start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved before startBankCardOcr so it can be restored right after the SDK replaces it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        listener = OcrSdkExample.startBankCardOcr(caller);
        // initWithConfig installs the SDK's crash handler, which would end the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Robolectric does not launch the intent the example started, so the test takes that
        // intent and builds the activity from it; setup runs it through create, start and resume.
        controller = Robolectric.buildActivity(OcrDetectActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** The system creates the preview surface; the camera opens and the 2 s focus timer starts the framework. */
    private OcrDetectFragment preview(OcrDetectActivity activity) throws Exception {
        OcrDetectFragment fragment = (OcrDetectFragment) activity.currentFragment;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(fragment.surfaceView).getFakeSurfaceHolder();
        // The callback list is copied because a callback may add or remove callbacks during
        // surfaceCreated, which would break iteration over the live list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Returns once the first autofocus has finished, within 5 s of real time.
        assertTrue(settleUntil(5000, () -> !fragment.autoFocusPending));
        // A short real wait, then idling the main looper, runs whatever the camera thread posted
        // after focus ended.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        return fragment;
    }

    /**
     * An NV21 preview frame: the card number, white on a dark table, under the card frame of the portrait screen
     * (the landscape frame is shown turned 90 degrees clockwise).
     */
    private static byte[] cardFrame(OcrDetectFragment fragment, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        Rect screen = fragment.maskView.getCenterMarkRect();
        int sw = fragment.getResources().getDisplayMetrics().widthPixels;
        int sh = fragment.getResources().getDisplayMetrics().heightPixels;
        // Maps the on-screen card rectangle into a portrait bitmap h wide and w tall. For example,
        // with a 640x480 preview on a 1080-pixel-wide screen, left 108 becomes 108 * 480 / 1080 =
        // 48.
        Rect card = new Rect(screen.left * h / sw, screen.top * w / sh, screen.right * h / sw, screen.bottom * w / sh);
        Bitmap text = BitmapFactory.decodeFile(Support.textImage(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg"), CARD).getPath());
        // The bitmap is portrait, h by w, while the NV21 frame is landscape, w by h.
        Bitmap portrait = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(portrait);
        canvas.drawColor(Color.rgb(60, 60, 60));
        // The text band keeps the 500:80 shape of the source rect below and is centred vertically
        // in the card. A 400-pixel-wide card gives a band 64 tall, starting 32 above the centre.
        int lineTop = card.centerY() - card.width() * 80 / 500 / 2;
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(card, white);
        // This source rect covers the first drawn line of textImage, whose text sits at x 60 with
        // baseline 100.
        canvas.drawBitmap(text, new Rect(40, 40, 540, 120),
                new Rect(card.left, lineTop, card.right, lineTop + card.width() * 80 / 500), null);
        int[] argb = new int[w * h];
        // The row stride is h, the portrait width, so portrait pixel (col, row) is at argb[row * h
        // + col].
        portrait.getPixels(argb, 0, h, 0, 0, h, w);
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Frame pixel (x, y) shows at portrait column h - 1 - y, row x.
                int c = argb[x * h + (h - 1 - y)];
                // Luma uses the BT.601 weights 299/587/114 per thousand; pure white gives 255 and
                // the grey background gives 60.
                nv21[y * w + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        // A chroma value of 128 means no colour, so the frame is greyscale.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    @Test
    public void bankCardScanFromPreviewReturnsCardNumber() throws Exception {
        OcrDetectActivity activity = start(true);
        OcrDetectFragment fragment = preview(activity);
        byte[] frame = cardFrame(fragment, fragment.camera);
        // A dark frame does not pass; the card frame does and is sent.
        shadowOf(fragment.camera).invokePreviewCallback(new byte[frame.length]);
        assertFalse(fragment.bestFrameDialog.isShowing());
        shadowOf(fragment.camera).invokePreviewCallback(frame);
        assertTrue(fragment.bestFrameDialog.isShowing());
        assertTrue(settleUntil(30000, () -> listener.response != null || listener.errorCode != null));
        assertTrue(listener.response, listener.response.contains(CARD_NO));
        assertFalse(listener.srcBase64Image.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressReportsUserCancel() {
        OcrDetectActivity activity = start(true);
        activity.onBackPressed();
        assertEquals("OcrSdk.UserCancelOcr", listener.errorCode);
        assertEquals(activity.getString(R.string.txt_user_cancel_ocr), listener.message);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeoutDialogResetsOrSwitchesToManualCapture() throws Exception {
        OcrDetectActivity activity = start(true);
        OcrDetectFragment fragment = preview(activity);
        Dialog dialog = fragment.timeoutDialog;
        // Advances only the looper's clock. The test depends on the detection timeout ending
        // within 21 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(dialog.isShowing());
        // "取消" starts detecting again, with a new timeout.
        dialog.findViewById(R.id.txy_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txy_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("已切换至手动拍摄", ShadowToast.getTextOfLatestToast());
        View takePicture = activity.findViewById(R.id.take_picture_button);
        assertEquals(View.VISIBLE, takePicture.getVisibility());
        // In manual mode a frame is sent only after the take-picture tap.
        byte[] frame = cardFrame(fragment, fragment.camera);
        shadowOf(fragment.camera).invokePreviewCallback(frame);
        // With no dialog shown, this frame was ignored, since no picture had been asked for yet.
        assertFalse(fragment.bestFrameDialog.isShowing());
        takePicture.performClick();
        shadowOf(fragment.camera).invokePreviewCallback(frame);
        assertTrue(settleUntil(30000, () -> listener.response != null || listener.errorCode != null));
        assertTrue(listener.response, listener.response.contains(CARD_NO));
    }

    @Test
    public void cameraPermissionDeniedReportsAndCloses() {
        OcrDetectActivity activity = start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records the request but never answers it, so the test delivers the denial
        // itself.
        assertEquals(100, request.requestCode);
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("OcrSdk.PermissionDenied", listener.errorCode);
        assertTrue(activity.isFinishing());
        // Without the camera, no detection fragment is ever attached.
        assertNull(activity.currentFragment);
    }

    @Test
    public void darkLightSensorShowsToast() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // The light sensor is added before start so that the activity finds it when it registers
        // its listener.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        start(true);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{200f}).build());
        // A reading of 200 stays silent and 3 shows the toast, so the activity's darkness
        // threshold lies between them.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{3f}).build());
        assertEquals("当前光线太暗~", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the album pick and the crop screen, which writes the card image where it is told. */
    private void pickAndCrop(OcrDetectActivity activity) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Any content URI will do; the check is only that the crop intent passes it back
        // unchanged.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The SDK names the output file of the crop. Writing the card image there stands in for
        // the crop app.
        Uri output = crop.getParcelableExtra("output");
        Support.textImage(new File(output.getPath()), CARD);
        // The result intent is empty because the SDK reads the cropped image from the output file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Waits for either a response or an error code; each caller then asserts which one
        // arrived.
        assertTrue(settleUntil(30000, () -> listener.response != null || listener.errorCode != null));
    }

    @Test
    public void torchTogglesAndAlbumPickCropUploads() throws Exception {
        OcrDetectActivity activity = start(true);
        OcrDetectFragment fragment = preview(activity);
        View light = activity.findViewById(R.id.light_image_button);
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, fragment.camera.getParameters().getFlashMode());
        // The button's background shows the torch state, checked by the drawable resource it was
        // loaded from.
        assertEquals(R.drawable.txy_ocr_light_on, shadowOf(light.getBackground()).getCreatedFromResId());
        // Opening the album turns the torch off.
        activity.findViewById(R.id.album_image_button).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, fragment.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.txy_ocr_light_off, shadowOf(light.getBackground()).getCreatedFromResId());
        pickAndCrop(activity);
        assertTrue(listener.response, listener.response.contains(CARD_NO));
    }

    @Test
    public void requestThatCannotBeBuiltIsReported() throws Exception {
        // The id_card request data uses format strings that this build keeps empty, so it cannot be built.
        OcrDetectActivity activity = start(true);
        // Changes the type on the shared session config after start, so only the request built
        // from the album image uses it.
        OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.ocrType = "id_card";
        activity.findViewById(R.id.album_image_button).performClick();
        pickAndCrop(activity);
        assertEquals("OcrSdk.NetworkError", listener.errorCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRequestReportsNetworkErrorAndCloses() throws Exception {
        OcrDetectActivity activity = start(true);
        OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.secretId = "unknown-secret-id";
        activity.findViewById(R.id.album_image_button).performClick();
        pickAndCrop(activity);
        assertEquals("OcrSdk.NetworkError", listener.errorCode);
        assertTrue(listener.message, listener.message.contains("AuthFailure.SecretIdNotFound"));
        // The failure path dismisses the dialog it showed while the request was sent.
        assertFalse(((OcrDetectFragment) activity.currentFragment).bestFrameDialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
