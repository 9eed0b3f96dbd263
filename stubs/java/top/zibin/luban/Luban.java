// Replacement for Luban (top.zibin.luban), which Maven Central does not serve.
// Decodes the image (downsampled when large) and writes it again as JPEG into the cache dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Luban {
    /** Longest side kept after downsampling. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private File source;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.source = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a background thread; callbacks arrive on the main thread, onStart first. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(listener::onStart);
            new Thread(() -> {
                try {
                    File out = compress(context.getCacheDir(), source);
                    main.post(() -> listener.onSuccess(out));
                } catch (Exception e) {
                    main.post(() -> listener.onError(e));
                }
            }, "luban").start();
        }
    }

    /**
     * Any image is decoded and re-encoded as a new JPEG at quality 60, halving until the long side
     * is at most 1280 pixels. Real Luban uses its own sampling rule and leaves images below its
     * ignoreBy size uncompressed.
     */
    static File compress(File dir, File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + source);
        }
        File out = new File(dir, "luban_" + System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write JPEG " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
