/*
 * Runs whole scan flows under Robolectric. A home-screen button starts CameraActivity, photo()
 * answers its capture request with an image of drawn text, and the test waits for the result
 * screen, then checks its text and the history rows stored by type through ResultHistoryDao. Other
 * tests call DetectTxtTask, DetectObjTask and TXDetect directly with callbacks. Some clear a
 * system property so a step is refused, then check that the failure reaches onFail, closes the
 * wait dialog, stores no row and leaves nothing for RxJava's error handler. started() is shared
 * with MineTabTest: it picks one intent out of everything an activity has started.
 */
package com.dorrobex.scannervivo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrobex.scannervivo.model.DetectWordData;
import com.dorrobex.scannervivo.model.Image2Txt;
import com.dorrobex.scannervivo.model.ImageDetectData;
import com.dorrobex.scannervivo.model.db.ResultHistoryDao;
import com.dorrobex.scannervivo.model.db.ResultHistoryTableBean;
import com.dorrobex.scannervivo.net.DetectObjBack;
import com.dorrobex.scannervivo.net.DetectObjTask;
import com.dorrobex.scannervivo.net.DetectTxtBack;
import com.dorrobex.scannervivo.net.DetectTxtTask;
import com.dorrobex.scannervivo.net.Url;
import com.dorrobex.scannervivo.v2.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rxhttp.wrapper.utils.GsonUtil;
import standin.StandIn;
import support.Support;

/** Scans from the home screen to the result screen and history, and the paths they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * Rebuilt before every test, after FileProvider's cache is cleared.
     */
    private MainActivity main;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.start();
    }

    @Before
    public void launch() {
        // FileProvider keeps the folders of the first test in a static cache; each Robolectric test has new ones.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Built only after the cache is cleared, so any FileProvider URI it makes uses this test's
        // folders.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the camera screen from the caller's intent and answers its capture request with a photo of the lines. */
    private CameraActivity photo(Intent toCamera, String... lines) throws Exception {
        // setup() alone must make CameraActivity ask for a capture, since the request is read at
        // once with no settling.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(camera).getNextStartedActivity();   // the same request, as listed among all started ones
        // EXTRA_OUTPUT is where the capture is meant to be written. The test writes there itself
        // through the content resolver instead of a camera app.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Support.textImage writes an image of the given lines to drawn.jpg and returns that file,
        // which is then copied to the output URI.
        File drawn = Support.textImage(new File(camera.getFilesDir(), "drawn.jpg"), lines);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            Files.copy(drawn.toPath(), out);
        }
        // RESULT_OK is delivered only after the copy is closed, so the image is complete whenever
        // CameraActivity reads it. The data intent is null, as for a capture written to
        // EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return camera;
    }

    /**
     * Clicks a home button, waits for it to start CameraActivity, and feeds that screen the photo.
     * The camera is returned so callers can wait on what it starts next.
     */
    private CameraActivity shoot(int homeButton, String... lines) throws Exception {
        main.findViewById(homeButton).performClick();
        return photo(started(main, CameraActivity.class), lines);
    }

    /** Waits for `from` to start `target` (other started intents are passed over) and returns the intent. */
    static Intent started(Activity from, Class<?> target) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. It also keeps a match
        // found on one poll for the checks after it.
        Intent[] found = new Intent[1];
        // settleUntil keeps calling the lambda until it returns true or 40000 ms pass.
        Support.settleUntil(40000, () -> {
            Intent next;
            // Each poll drains the intents queued so far. Intents for other targets are consumed
            // and dropped, and the loop stops at the first match, so intents queued after it stay
            // for later reads.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                // Intents with no component, such as choosers, never match.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Any other outcome is a timeout, reported with the target's simple name.
        assertTrue("not started: " + target.getSimpleName(), found[0] != null);
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the rows stored under one numeric type through a new DAO on main.
     */
    private List<ResultHistoryTableBean> rows(int type) {
        return new ResultHistoryDao(main).queryHistoryByType(type);
    }

    @Test
    public void cameraScanOfBaiduStyleType() throws Exception {
        // The row count of exactly 1 for type 17 shows the camera scan was saved once, under the
        // title word文档.
        Intent result = started(shoot(R.id.cell_word, "SCANNER 314159"), Image2TxtResultAct.class);
        Image2TxtResultAct screen = Robolectric.buildActivity(Image2TxtResultAct.class, result).setup().get();
        assertTrue(text(screen, R.id.tv_result), text(screen, R.id.tv_result).contains("314159"));
        List<ResultHistoryTableBean> rows = rows(17);
        assertEquals(1, rows.size());
        assertEquals("word文档", rows.get(0).getTitle());
        assertTrue(rows.get(0).getResult().contains("314159"));
    }

    @Test
    public void cameraScanOfTencentStyleType() throws Exception {
        // The result must read "Phone:13800138000" with no space after the colon, though the drawn
        // line has one. This checks how this type lays out each key and value.
        Intent result = started(shoot(R.id.cell_student, "Name: Alice", "Phone: 13800138000"), Image2TxtResultAct.class);
        Image2TxtResultAct screen = Robolectric.buildActivity(Image2TxtResultAct.class, result).setup().get();
        assertTrue(text(screen, R.id.tv_result), text(screen, R.id.tv_result).contains("Phone:13800138000"));
        List<ResultHistoryTableBean> rows = rows(6);
        assertEquals(1, rows.size());
        assertEquals("学生证", rows.get(0).getTitle());
    }

    @Test
    public void albumScanShowsKeywordAndOpensBrowserChooser() throws Exception {
        main.findViewById(R.id.iv_local).performClick();
        // idle() runs pending main-looper tasks, so the picker request has been started before it
        // is read.
        shadowOf(getMainLooper()).idle();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = Support.textImage(new File(main.getFilesDir(), "album.jpg"), "Telescope");
        // The picked image comes back as a file URI in the data intent.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Image2ObjResultAct screen = Robolectric.buildActivity(Image2ObjResultAct.class, started(main, Image2ObjResultAct.class)).setup().get();
        assertEquals("Telescope", text(screen, R.id.tv_keyword));
        WebView web = screen.findViewById(R.id.web_view);
        // The keyword is appended to the Baike item URL. The history row is stored under type -1,
        // and only its first row is checked.
        assertEquals("https://baike.baidu.com/item/Telescope", shadowOf(web).getLastLoadedUrl());
        assertEquals("Telescope", rows(-1).get(0).getTitle());

        screen.findViewById(R.id.btn_copy).performClick();
        // The copy button here opens a chooser, whose wrapped intent carries the same Baike URL as
        // its data.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://baike.baidu.com/item/Telescope"), view.getData());
    }

    @Test
    public void historyCategoryReopensRow() throws Exception {
        // A text extraction (type 3) is listed under the category "文字".
        started(shoot(R.id.iv_get_word, "HISTORY 2718"), Image2TxtResultAct.class);
        // The find tab shows the fragment tagged "1". idle lets that switch finish before its view
        // is read.
        main.findViewById(R.id.find_tab).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView categories = main.getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(R.id.rv_list);
        // getChildAt counts laid-out views, so index 2 is the third category only while the list
        // shows from its top.
        assertEquals(10, categories.getAdapter().getItemCount());
        categories.getChildAt(2).performClick();
        Intent toList = started(main, ResultHistoryAct.class);
        // RESULT_TITLE is a Kotlin companion constant, read from Java through its getter.
        assertEquals("文字", toList.getStringExtra(ResultHistoryAct.Companion.getRESULT_TITLE()));

        ResultHistoryAct list = Robolectric.buildActivity(ResultHistoryAct.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.history_list);
        // A single row shows the earlier scan was saved once and the list is filtered by the
        // category.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("文字/手写字", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The date must have a four-digit year, two-digit fields, dashes, colons and one space, as
        // in yyyy-MM-dd HH:mm:ss.
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        row.performClick();
        Image2TxtResultAct screen = Robolectric.buildActivity(Image2TxtResultAct.class, started(list, Image2TxtResultAct.class)).setup().get();
        assertTrue(text(screen, R.id.tv_result), text(screen, R.id.tv_result).contains("2718"));
    }

    @Test
    public void copyPutsResultOnClipboard() throws Exception {
        File image = Support.textImage(new File(main.getFilesDir(), "word.jpg"), "COPY 4242");
        // The screen is fed a ready DetectWordData parsed from JSON, so copying is tested without
        // any recognition call.
        DetectWordData data = GsonUtil.fromJson(
                "{\"words_result\":[{\"words\":\"COPY 4242\"}],\"words_result_num\":1}", DetectWordData.class);
        Intent intent = new Intent(main, Image2TxtResultAct.class)
                .putExtra("result_type", 17).putExtra("result_path", image.getPath()).putExtra("result_data", data);
        Image2TxtResultAct screen = Robolectric.buildActivity(Image2TxtResultAct.class, intent).setup().get();
        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each words entry is followed by a newline, so the one entry gives "COPY 4242\n".
        assertEquals("COPY 4242\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPathFailsAtOnce() {
        Image2Txt word = new Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "文字识别");
        String[] failed = new String[2];
        // failed is read right after both start calls with no waiting, so each onFail must run
        // before start returns. The empty path and the null path must give the same message.
        new DetectTxtTask<DetectWordData>(main, "", word).start(new DetectTxtBack<DetectWordData>() {
            @Override
            public void onSuccess(DetectWordData data) {
            }

            @Override
            public void onFail(String msg) {
                failed[0] = msg;
            }
        }, DetectWordData.class);
        new DetectObjTask<DetectWordData>(main, null, word).start(new DetectObjBack<DetectWordData>() {
            @Override
            public void onSuccess(DetectWordData data) {
            }

            @Override
            public void onFail(String msg) {
                failed[1] = msg;
            }
        }, DetectWordData.class);
        assertEquals("图片不能为空", failed[0]);
        assertEquals("图片不能为空", failed[1]);
    }

    /** Scans through the camera screen as the given type and checks that the refusal leaves no trace. */
    private void refused(int type, Image2Txt endpoint) throws Exception {
        // Built directly rather than from a home button, so any type can be paired with any
        // endpoint.
        Intent toCamera = new Intent(main, CameraActivity.class).putExtra("data_key_type", type).putExtra("data_key_data", endpoint);
        CameraActivity camera = photo(toCamera, "REFUSED 1234");
        // The dialog counts as closed once the latest dialog is a QMUITipDialog that is no longer
        // showing. The wait is bounded at 30000 ms.
        assertTrue("dialog left open for type " + type, Support.settleUntil(30000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof QMUITipDialog && !d.isShowing();
        }));
        // A short extra wait lets anything started just after the dialog closes reach the queue
        // before it is checked.
        Support.settleUntil(300, () -> false);
        // null means the camera started nothing, so no result screen opened.
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertTrue(rows(type).isEmpty());
    }

    @Test
    public void refusedTokenLeavesNoRowAndClosesDialog() throws Exception {
        // clearProperty returns the old value, which finally restores so later tests still have
        // the client id.
        String id = System.clearProperty("scanner.baidu.client_id");
        try {
            refused(17, new Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "文字识别"));
        } finally {
            System.setProperty("scanner.baidu.client_id", id);
        }
    }

    @Test
    public void refusedUploadLeavesNoRowAndClosesDialog() throws Exception {
        // The client id stays set here, so the refusal comes from the form endpoint rather than
        // the token.
        refused(17, new Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/form", "表格识别"));
    }

    @Test
    public void refusedSignedCallsCloseDialogWithoutUnhandledError() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // The handler is set before any scan, so errors from every type below are collected.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // With the secret id cleared, every signed call is refused.
        String id = System.clearProperty("scanner.tc.secret_id");
        try {
            // Each type runs through the camera with the same endpoint, and each must close its
            // dialog and store nothing.
            for (int type : new int[]{6, 11, 13, 14, 15, 16, 18}) {
                refused(type, Url.getAdvancedGeneral());
            }
            File file = Support.textImage(new File(main.getFilesDir(), "qr.jpg"), "QR");
            TXDetect detect = new TXDetect();
            detect.detectQrcodeOCR(main, file.getPath());
            detect.detectPermitOCR();
            detect.detectBizLicenseOCR();
            // This waits up to 3000 ms for three unhandled errors, one per TXDetect call. If none
            // come it just times out, and the empty check below passes.
            Support.settleUntil(3000, () -> unhandled.size() >= 3);
        } finally {
            System.setProperty("scanner.tc.secret_id", id);
            RxJavaPlugins.setErrorHandler(null);
        }
        // The collected errors' toString is the failure message.
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    /** Starts a task's callback and waits for its answer: the data, or "fail: " and the message. */
    private static Object answer(java.util.function.Consumer<Object[]> start) throws InterruptedException {
        // Set by onSuccess or onFail. The wait ends once either one has run.
        Object[] got = new Object[1];
        start.accept(got);
        assertTrue(Support.settleUntil(30000, () -> got[0] != null));
        return got[0];
    }

    /**
     * Turns a result into the data and a failure into a "fail: " string, so one Object can be
     * checked either way.
     */
    private DetectObjBack<ImageDetectData> objBack(Object[] got) {
        return new DetectObjBack<ImageDetectData>() {
            @Override
            public void onSuccess(ImageDetectData data) {
                got[0] = data;
            }

            @Override
            public void onFail(String msg) {
                got[0] = "fail: " + msg;
            }
        };
    }

    @Test
    public void twoArgumentTasksUseDefaultEndpoints() throws Exception {
        String image = Support.textImage(new File(main.getFilesDir(), "default.jpg"), "Telescope").getPath();
        // The two-argument constructors take no endpoint, so these answers show what the default
        // endpoints return for the same image.
        Object obj = answer(got -> new DetectObjTask<ImageDetectData>(main, image).start(objBack(got), ImageDetectData.class));
        assertTrue(String.valueOf(obj), obj instanceof ImageDetectData);
        assertEquals("Telescope", ((ImageDetectData) obj).getResult().get(0).getKeyword());
        Object words = answer(got -> new DetectTxtTask<DetectWordData>(main, image).start(new DetectTxtBack<DetectWordData>() {
            @Override
            public void onSuccess(DetectWordData data) {
                got[0] = data;
            }

            @Override
            public void onFail(String msg) {
                got[0] = "fail: " + msg;
            }
        }, DetectWordData.class));
        assertTrue(String.valueOf(words), words instanceof DetectWordData);
        assertEquals("Telescope", ((DetectWordData) words).getWords_result().get(0).getWords());
    }

    @Test
    public void objectTaskReportsEachFailedStep() throws Exception {
        // missing.jpg is never written, so the task must fail at reading the file.
        File missing = new File(main.getFilesDir(), "missing.jpg");
        Object unreadable = answer(got -> new DetectObjTask<ImageDetectData>(main, missing.getPath(), Url.getAdvancedGeneral())
                .start(objBack(got), ImageDetectData.class));
        assertTrue(String.valueOf(unreadable), String.valueOf(unreadable).startsWith("fail: "));

        String image = Support.textImage(new File(main.getFilesDir(), "object.jpg"), "Telescope").getPath();
        String id = System.clearProperty("scanner.baidu.client_id");
        try {
            Object token = answer(got -> new DetectObjTask<ImageDetectData>(main, image, Url.getAdvancedGeneral())
                    .start(objBack(got), ImageDetectData.class));
            // Without the client id, the failure message must mention client.
            assertTrue(String.valueOf(token), String.valueOf(token).startsWith("fail: ") && String.valueOf(token).contains("client"));
        } finally {
            System.setProperty("scanner.baidu.client_id", id);
        }
        // The form endpoint refuses the upload, and the server's message must reach onFail
        // unchanged.
        Object upload = answer(got -> new DetectObjTask<ImageDetectData>(main, image, new Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/form", "表格识别"))
                .start(objBack(got), ImageDetectData.class));
        assertTrue(String.valueOf(upload), String.valueOf(upload).contains("Unsupported openapi method"));
    }

    @Test
    public void txDetectPublicCallsGetReplies() throws Exception {
        // The replies are dropped by the app; they are read where they reach its subscriber.
        List<String> replies = new CopyOnWriteArrayList<>();
        // Only LambdaObserver subscribers, the kind made by subscribe with lambdas, are wrapped;
        // others pass through unchanged. The wrapper records each String item and every error,
        // then forwards each call to the original observer.
        RxJavaPlugins.setOnObservableSubscribe((source, observer) -> !(observer instanceof LambdaObserver) ? observer : new Observer<Object>() {
            @SuppressWarnings("unchecked")
            private final Observer<Object> down = (Observer<Object>) observer;

            public void onSubscribe(Disposable d) {
                down.onSubscribe(d);
            }

            public void onNext(Object value) {
                if (value instanceof String) replies.add((String) value);
                down.onNext(value);
            }

            public void onError(Throwable e) {
                replies.add("onError: " + e);
                down.onError(e);
            }

            public void onComplete() {
                down.onComplete();
            }
        });
        try {
            // Encodes the URL as a 400x400 QR matrix and paints each set module black and the rest
            // white, so the image carries the URL for detectQrcodeOCR to return.
            BitMatrix matrix = new QRCodeWriter().encode("https://example.org/qr-4711", BarcodeFormat.QR_CODE, 400, 400);
            Bitmap qr = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            File file = new File(main.getFilesDir(), "qr.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the modules keep sharp edges; the quality value does not
                // matter for PNG.
                qr.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            TXDetect detect = new TXDetect();
            detect.detectQrcodeOCR(main, file.getPath());
            detect.detectPermitOCR();
            detect.detectBizLicenseOCR();
            // One reply is expected per TXDetect call.
            assertTrue(Support.settleUntil(30000, () -> replies.size() >= 3));
        } finally {
            // Null removes the hook, so later subscriptions are not wrapped.
            RxJavaPlugins.setOnObservableSubscribe(null);
        }
        String all = String.join("\n", replies);
        // No reply may be an error, an auth failure or an unknown action. The QR reply must
        // contain the encoded URL.
        assertFalse(all, all.contains("onError") || all.contains("AuthFailure") || all.contains("InvalidAction"));
        assertTrue(all, all.contains("https://example.org/qr-4711"));
        // Permit and business licence send an image URL, which the stand-in cannot fetch.
        assertEquals(all, 2, all.split("FailedOperation.DownLoadError", -1).length - 1);
    }
}
