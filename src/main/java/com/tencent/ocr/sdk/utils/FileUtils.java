package com.tencent.ocr.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * JPEG, Base64 without line breaks (the result goes into a JSON string as it is).
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Quality 90 of 100. Base64 adds a third, so a 300 KB JPEG becomes 400 KB of text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        // DEFAULT also accepts line breaks, so NO_WRAP output decodes too. Bytes that are no image
        // give null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        // Null for a plain file or an unreadable directory. Results of delete() are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
