package com.dorrobex.scannervivo.net

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object Base64Utils {

    /**
     * The bitmap as JPEG bytes in Base64 without line breaks; null for a null bitmap.
     */
    @JvmStatic
    fun convertBitmapToBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val out = ByteArrayOutputStream()
        // At quality 100, the whole JPEG and its Base64 text are held in memory at once.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
