// Replacement for PictureSelector's PictureMimeType (com.luck.picture.lib), which Maven Central does not serve.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
