/*
 * Robolectric tests that build MainActivity before each test and check its tab bar, exit flow,
 * analytics start-up, the ad SDK's feed, splash and config handling, and the multi-image compose
 * path into IDComposeActivity. AdSdk is a singleton shared across tests, and the tests that touch
 * its config leave it set to null. Helpers read the selected bottom-navigation item, list visible
 * fragments, send a full back-key press and answer the image picker through Robolectric shadows.
 */
package com.dorrobex.scannervivo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.dorrobex.scannervivo.ad.AdConfig;
import com.dorrobex.scannervivo.ad.AdSdk;
import com.dorrobex.scannervivo.v2.MainActivity;
import com.dorrobex.scannervivo.v2.fragment.MineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import support.Support;

/** The main screen itself, its ads and analytics, and ID compose from the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Kept so a test can recreate the same activity or send it a new intent; main is the instance
     * it built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Runs once for the whole class, before any activity is built.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIn.start();
    }

    @Before
    public void launch() {
        // setup() drives the activity through create, start and resume, so views and the default
        // tab exist when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Returns the id of the bottom navigation's selected item, which tests compare with the tab
     * view ids.
     */
    private static int tab(MainActivity activity) {
        return ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).getSelectedItemId();
    }

    /**
     * Lists the classes of fragments that are visible right now, in fragment-manager order; hidden
     * tab fragments are left out.
     */
    private static List<Class<?>> shown(MainActivity activity) {
        List<Class<?>> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) out.add(f.getClass());
        }
        return out;
    }

    /**
     * Sends a down and then an up event, as a real key press does, so handlers acting on either
     * event see a full press.
     */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homeFeedFillsBothAdContainers() throws Exception {
        // The ad config is fetched on first use; a home screen opened once it is there fills its feed.
        assertTrue(Support.settleUntil(10000, () -> AdSdk.getInstance().isAdOpen(main)));
        // This second MainActivity is built only after the config has arrived, so its feed request
        // can be served.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout first = again.findViewById(R.id.ad_container1);
        FrameLayout second = again.findViewById(R.id.ad_container2);
        // Each container must end up holding exactly one child view, given up to 5000 ms.
        assertTrue(Support.settleUntil(5000, () -> first.getChildCount() == 1 && second.getChildCount() == 1));
    }

    @Test
    public void feedReplyAfterHomeClosedIsDropped() throws Exception {
        // Without a config the feed is asked for again 400 ms later, when this home screen is gone.
        AdSdk.getInstance().updateConfig(null);
        // Destroyed right after setup, before the 400 ms retry can run.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.pause().stop().destroy();
        // The condition is never true, so this simply lets 2000 ms of work run, including the
        // retry aimed at the closed screen.
        Support.settleUntil(2000, () -> false);
        // The main screen from launch() must still report ads as open after the late reply.
        assertTrue(AdSdk.getInstance().isAdOpen(main));
    }

    @Test
    public void unreachableAdConfigServerIsNoUnhandledError() throws Exception {
        // A thread-safe list, since RxJava may report errors from background threads.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // setProperty returns the previous value, which the finally block puts back.
        String url = System.setProperty("scanner.ad.config.url", "http://127.0.0.1:9/");
        try {
            AdSdk.getInstance().updateConfig(null);
            AdSdk.getInstance().initAdSdk(main);
            // Stops waiting as soon as any unhandled error is recorded; otherwise the full 2000 ms
            // pass.
            Support.settleUntil(2000, () -> !unhandled.isEmpty());
        } finally {
            System.setProperty("scanner.ad.config.url", url);
            // null restores RxJava's default error handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
        // The list itself is the failure message, so any caught error is printed.
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void splashWithoutPlatformAppIdReportsError() {
        AdConfig config = new AdConfig();
        config.adInfo = new AdConfig.AdInfo();
        // Only a splash slot is set; the config carries no platform app id.
        config.adInfo.splash = "standin-splash";
        AdSdk.getInstance().updateConfig(config);
        // A one-element array so the anonymous listener can record which callback fired.
        String[] error = new String[1];
        AdSdk.getInstance().showSplash(main, new TTVfNative.SphVfListener() {
            @Override
            public void onError(int code, String message) {
                error[0] = code + " " + message;
            }

            @Override
            public void onSphVsLoad(TTNtExpressObject ad) {
                error[0] = "loaded";
            }
        }, false);
        // Resets the shared AdSdk config before asserting, so a failing assertion does not leave
        // it set for other tests.
        AdSdk.getInstance().updateConfig(null);
        // Expects onError with code -1 and this message; the text "loaded" would mean onSphVsLoad
        // ran instead.
        assertEquals("-1 配置加载失败", error[0]);
    }

    @Test
    public void backKeyAsksBeforeExitAndShowsInterstitial() throws Exception {
        back();
        // The exit question is the most recent dialog right after the back press.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出么？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // A second dialog, the interstitial, must join the question within 5000 ms.
        assertTrue(Support.settleUntil(5000, () -> ShadowDialog.getShownDialogs().size() == 2));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so work posted by the click runs before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // The negative button only closes the question; the activity keeps running.
        assertFalse(main.isFinishing());

        // A second back press asks again, and this time the positive button finishes the activity.
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabKeptAcrossRecreation() {
        main.findViewById(R.id.main_tab).performClick();
        // Recreation goes through saved state, so the mine tab must come back selected.
        controller.recreate();
        MainActivity again = controller.get();
        assertEquals(R.id.main_tab, tab(again));
        assertTrue(shown(again).size() > 0);
        // Every visible fragment after recreation must be MineFragment.
        for (Class<?> c : shown(again)) assertEquals(MineFragment.class, c);
        // The restored tab fragments are not kept beside the new ones.
        assertEquals(3, again.getSupportFragmentManager().getFragments().size());
        // Switching to the lesson tab must leave HomeFragment as the only visible fragment.
        again.findViewById(R.id.lesson_tab).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(HomeFragment.class), shown(again));
    }

    @Test
    public void resetPosOpensMineTab() {
        // Without the extra, a new intent keeps the lesson tab, the one selected at launch.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertEquals(R.id.lesson_tab, tab(main));
        // With RESET_POS set to true the screen moves to the mine tab and shows only MineFragment.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.RESET_POS, true));
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.main_tab, tab(main));
        assertEquals(List.of(MineFragment.class), shown(main));
    }

    @Test
    public void analyticsInitialised() {
        // UMConfigure must report itself initialised once setup() has run.
        assertTrue(UMConfigure.getInitStatus());
    }

    /** Clicks the compose button and answers the picker with the given files. */
    private void compose(File... images) throws Exception {
        main.findViewById(R.id.iv_compose_id).performClick();
        shadowOf(getMainLooper()).idle();
        // The click must start a GET_CONTENT picker that allows several items.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The clip starts with the first file under an empty label and each further file is added
        // as another item, so compose(a, b) yields two items; at least one file is required.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(images[0]));
        for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(images[i])));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Hands the clip back to the main screen as a successful result of that same picker
        // intent.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void composeWithTwoImagesRotatesAndSaves() throws Exception {
        File front = Support.textImage(new File(main.getFilesDir(), "front.jpg"), "FRONT");
        File back = Support.textImage(new File(main.getFilesDir(), "back.jpg"), "BACK", "SIDE");
        compose(front, back);
        // IDComposeActivity is built from the intent the main screen started after the pick, as
        // ScanTest.started returns it.
        IDComposeActivity screen = Robolectric.buildActivity(IDComposeActivity.class, ScanTest.started(main, IDComposeActivity.class)).setup().get();
        ImageView frontView = screen.findViewById(R.id.iv_front);
        // A click on the front view turns it; the bitmap shown afterwards must be 190 wide and
        // 1000 high.
        frontView.performClick();
        Bitmap turned = ((BitmapDrawable) frontView.getDrawable()).getBitmap();
        assertEquals(190, turned.getWidth());
        assertEquals(1000, turned.getHeight());

        // Composing saves one picture: the toast text must match, and exactly one path must reach
        // the media scanner and decode as an image.
        screen.findViewById(R.id.btn_compose).performClick();
        assertEquals("保存到相册", ShadowToast.getTextOfLatestToast());
        List<String> scanned = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(1, scanned.size());
        assertNotNull(BitmapFactory.decodeFile(scanned.get(0)));
    }

    @Test
    public void composeWithOneImageToasts() throws Exception {
        // Only one image is picked, which the compose flow refuses with a toast.
        compose(Support.textImage(new File(main.getFilesDir(), "only.jpg"), "ONLY"));
        assertEquals("请选两张图片!", ShadowToast.getTextOfLatestToast());
        Intent next;
        // Drains every started intent and requires none to name a component, so no
        // IDComposeActivity was opened.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertNull(next.getComponent());
        }
    }
}
