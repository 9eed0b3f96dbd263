package support;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared by the tests: our own images, and waiting for the stand-in servers' replies. */
public final class Support {

    /**
     * Holds static helpers only.
     */
    private Support() {
    }

    /**
     * Draws the lines in black on white (needs @GraphicsMode(NATIVE)) and writes them as a JPEG.
     */
    public static File textImage(File file, String... lines) throws IOException {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // Baselines start at 100 and step 70, so one line gives a 1000 × 190 image.
        Bitmap bitmap = Bitmap.createBitmap(1000, 120 + 70 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 100 + 70 * i, paint);
        }
        // FileOutputStream needs the folder to exist. mkdirs does nothing if it already does.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Runs the main looper, with real time passing for network threads, until done or timeout. */
    public static boolean settleUntil(long timeoutMillis, BooleanSupplier done) throws InterruptedException {
        // Uses a wall-clock deadline, because network threads run in real time, not on the looper
        // clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check, so a result that came in during the final sleep still counts.
        return done.getAsBoolean();
    }
}
