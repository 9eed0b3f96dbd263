package com.tencent.could.component.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static support.Support.settleUntil;

import android.app.Application;
import android.os.Environment;
import android.os.Process;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.could.component.common.eventreport.api.EventConfig;
import com.tencent.could.component.common.eventreport.api.EventReportManager;
import com.tencent.could.component.common.eventreport.utils.OcrUtils;
import com.tencent.could.component.common.utils.CloudCrashHandler;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.UUID;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import standin.StandIn;

/** The SDK's crash handler and error report, against the stand-in's event endpoint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // not needed here; shares the sandbox of the other tests
public class CrashReportTest {

    private static final String EVENT_URL = "http://127.0.0.1:3001/event";

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.start();
    }

    @After
    public void noEventConfig() {
        // eventConfig lives on a static singleton. Without this reset, a URL set by one test would
        // make the next test's unsent report go out.
        EventReportManager.InstanceHolder.instance.eventConfig = null;
    }

    private static String event(String marker) throws InterruptedException {
        // Waits up to 10 s for an event containing the marker, then returns the first such event.
        // If none arrived it returns null, and parsing it then fails the test.
        settleUntil(10000, () -> StandIn.events().stream().anyMatch(e -> e.contains(marker)));
        return StandIn.events().stream().filter(e -> e.contains(marker)).findFirst().orElse(null);
    }

    @Test
    public void crashHandlerWritesLogAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted, so the handler can write its log under
        // getExternalCacheDir().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // initWithConfig installs the SDK's handler as the JVM-wide default. The old handler is
        // put back at once, so it serves the rest of the run, and the test keeps a reference to
        // call the SDK's handler itself.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        OcrSDKKit.getInstance().initWithConfig(app, new OcrSdkConfig());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(saved);
        assertTrue(handler instanceof CloudCrashHandler);
        // The report URL is set only after init, so it points at the local endpoint.
        EventReportManager.InstanceHolder.instance.eventConfig = new EventConfig(new EventConfig.Builder().setUrl(EVENT_URL));
        String marker = "crash-" + UUID.randomUUID();
        // The handler ends the process with System.exit(1): refuse it, so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit attempt comes out of uncaughtException as a SecurityException, which ends
            // the handler at that point.
            assertThrows(SecurityException.class,
                    () -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException(marker)));
        } finally {
            // Null removes the manager, so later code can exit normally.
            System.setSecurityManager(null);
        }
        // Before calling exit, the handler must also have killed its own process, which
        // ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Log names follow crash-<digits>-<digits>.log, and exactly one must exist.
        File[] logs = new File(app.getExternalCacheDir(), "crash").listFiles((dir, name) -> name.matches("crash-\\d+-\\d+\\.log"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("MODEL=") && log.contains("java.lang.IllegalStateException: " + marker));
        JsonObject report = JsonParser.parseString(event(marker)).getAsJsonObject();
        assertEquals("Crash", report.get("action").getAsString());
        // The reported stack field must equal the whole log text.
        assertEquals(log, report.get("stack").getAsString());
    }

    @Test
    public void reportErrorPostsJsonOnlyWhenEventConfigHasUrl() throws Exception {
        String unsent = "unsent-" + UUID.randomUUID();
        // eventConfig is still null here, so this report has no URL and must not be sent. The
        // check for it comes last, after the sent report has arrived, which gives a late send time
        // to show.
        OcrUtils.reportError("NoUrl", unsent, "");
        EventReportManager.InstanceHolder.instance.eventConfig = new EventConfig(new EventConfig.Builder()
                .setUrl(EVENT_URL).setBusiness("ocr").setVersion("1.0.0").setOrigin("android"));
        String marker = "sent-" + UUID.randomUUID();
        OcrUtils.reportError("BankCardOCR", marker, "token-1");
        JsonObject report = JsonParser.parseString(event(marker)).getAsJsonObject();
        assertEquals("BankCardOCR", report.get("action").getAsString());
        assertEquals("token-1", report.get("token").getAsString());
        assertEquals("ocr", report.get("business").getAsString());
        assertEquals("1.0.0", report.get("version").getAsString());
        assertEquals("android", report.get("origin").getAsString());
        // deviceInfo is a JSON string inside the JSON report, so it is parsed a second time.
        JsonObject device = JsonParser.parseString(report.get("deviceInfo").getAsString()).getAsJsonObject();
        assertEquals("android-35", device.get("osVersion").getAsString());
        assertFalse(StandIn.events().stream().anyMatch(e -> e.contains(unsent)));
    }
}
