/*
 * Drives the mine tab of MainActivity under Robolectric. Each test opens the tab, clicks one list
 * item by its title, and checks the toast, chooser intent or screen that follows. A screen started
 * from the tab is rebuilt from the intent that ScanTest.started picks out of MainActivity's
 * started activities, so it gets the same extras it would in the app. The second feedback test
 * sets RxJava's global error handler for its risky steps and always resets it, so later tests are
 * not affected.
 */
package com.dorrobex.scannervivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrobex.scannervivo.v2.MainActivity;
import com.dorrobex.scannervivo.v2.fragment.mine.AboutAct;
import com.dorrobex.scannervivo.v2.fragment.mine.FeedbackAct;
import com.dorrobex.scannervivo.v2.fragment.mine.PrivacyAct;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import support.Support;

/** The items of the mine tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    /**
     * Rebuilt before every test, so no tab or screen state carries from one test to the next.
     */
    private MainActivity main;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.start();
    }

    @Before
    public void openMineTab() {
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist before the click below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // item() reads the fragment tagged "2" and calls requireView on it, so this click has to
        // come first.
        main.findViewById(R.id.main_tab).performClick();
    }

    /** Clicks the mine tab's item with this title. */
    private void item(String title) {
        // Only direct children of the group list view are searched. An item nested deeper is not
        // found, and the method then fails.
        ViewGroup list = main.getSupportFragmentManager().findFragmentByTag("2").requireView().findViewById(R.id.mine_group_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // contentEquals compares the title with the CharSequence from getText without turning
            // it into a String. The first matching item is clicked and the search stops.
            if (v instanceof QMUICommonListItemView && title.contentEquals(((QMUICommonListItemView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Failing here keeps a renamed or missing item from passing as a click that did nothing.
        throw new AssertionError("no item " + title);
    }

    /**
     * The id must name a TextView. Its text is turned into a String so assertEquals compares
     * content.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndPackageAfterSixTaps() throws Exception {
        item("关于我们");
        // started waits until MainActivity has launched AboutAct and returns that intent, which
        // the new controller is built from.
        AboutAct about = Robolectric.buildActivity(AboutAct.class, ScanTest.started(main, AboutAct.class)).setup().get();
        assertEquals("版本号：1.0.3", text(about, R.id.version));
        View icon = about.findViewById(R.id.app_icon);
        // Five taps must leave pname empty and the sixth must fill it, so the threshold is checked
        // on both sides.
        for (int i = 0; i < 5; i++) icon.performClick();
        assertEquals("", text(about, R.id.pname));
        icon.performClick();
        assertEquals("com.dorrobex.scannervivo:1003", text(about, R.id.pname));
    }

    @Test
    public void checkUpdateAndClearCacheToast() {
        // Both items act in place without starting a screen. getTextOfLatestToast reads only the
        // newest toast, so each one is checked right after its click.
        item("检查更新");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        item("清除缓存");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsBothFields() throws Exception {
        item("意见反馈");
        FeedbackAct feedback = Robolectric.buildActivity(FeedbackAct.class, ScanTest.started(main, FeedbackAct.class)).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edit_feedback)).setText("Works well");
        View submit = feedback.findViewById(R.id.feedback_btn_submit);
        // With only the feedback text filled, submitting must show a toast and keep the screen
        // open.
        submit.performClick();
        assertEquals("请填写反馈内容和联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_edit_qq)).setText("12345");
        submit.performClick();
        // The wait dialog must already be showing right after the click, before any settling.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof QMUITipDialog && wait.isShowing());
        // settleUntil's result is asserted, so the test fails if the screen has not finished
        // within 3000 ms.
        assertTrue(Support.settleUntil(3000, feedback::isFinishing));
        assertFalse(wait.isShowing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackLeftBeforeTimerIsNoUnhandledError() throws Exception {
        item("意见反馈");
        // Kept as a controller so the test can drive pause, stop and destroy itself.
        ActivityController<FeedbackAct> controller = Robolectric.buildActivity(FeedbackAct.class, ScanTest.started(main, FeedbackAct.class)).setup();
        FeedbackAct feedback = controller.get();
        ((EditText) feedback.findViewById(R.id.feedback_edit_feedback)).setText("Works well");
        ((EditText) feedback.findViewById(R.id.feedback_edit_qq)).setText("12345");
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors RxJava cannot deliver go into this list instead of being thrown. This makes a
        // callback that arrives after the screen is gone show up as an entry.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // The screen is left and destroyed before the submit's wait ends. The 1500 ms settle,
            // whose condition is never true, then simply waits the full time so anything pending
            // can still fire.
            feedback.onBackPressed();
            controller.pause().stop().destroy();
            Support.settleUntil(1500, () -> false);
        } finally {
            // Null restores RxJava's default error handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
        // The list's toString is the failure message, so any captured errors are shown.
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void privacyPageLoadsBundledPage() throws Exception {
        item("隐私政策");
        PrivacyAct privacy = Robolectric.buildActivity(PrivacyAct.class, ScanTest.started(main, PrivacyAct.class)).setup().get();
        WebView web = privacy.findViewById(R.id.pp_web);
        // The web view must have loaded exactly the URL UrlConst gives.
        assertEquals(UrlConst.getAppPrivacy(), shadowOf(web).getLastLoadedUrl());
        try (InputStream page = privacy.getAssets().open(UrlConst.getAppPrivacy().replace("file:///android_asset/", ""))) {
            assertTrue(page.read() >= 0);
        }
    }

    @Test
    public void shareOpensChooser() {
        item("分享给好友");
        // The chooser is started directly by MainActivity, so it is the next started activity and
        // no waiting is needed.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent itself travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("万能扫描全能王"));
    }
}
