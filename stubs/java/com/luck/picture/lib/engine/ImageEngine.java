// Replacement for PictureSelector's ImageEngine (com.luck.picture.lib), which Maven Central does not serve.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/** Loads an image (path or URL) into a view. */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
