/*
 * The start (README command 2): launches v2.MainActivity under Robolectric with the stand-in servers of
 * stubs/server running, writes a PNG of each screen it shows, then runs the SDK part's example caller.
 * Not a test of its own: `mvn test` does not pick it up (see README).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.ocr.sdk.activity.OcrDetectActivity;
import com.tencent.ocr.sdk.example.OcrSdkExample;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class AppStart {

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.start();
    }

    /** Lets replies of the stand-in servers arrive and runs what they post to the main thread. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    @Test
    public void app() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000);
        shoot(main, "home.png");
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.find_tab);
        settle(200);
        shoot(main, "history.png");
        nav.setSelectedItemId(R.id.main_tab);
        settle(200);
        shoot(main, "mine.png");
    }

    @Test
    public void sdkExample() throws Exception {
        // The user grants the camera when the SDK screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        OcrSdkExample.startBankCardOcr(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        OcrDetectActivity ocr = Robolectric.buildActivity(OcrDetectActivity.class, started).setup().get();
        settle(500);
        shoot(ocr, "ocr_detect.png");
    }
}
