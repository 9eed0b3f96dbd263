package com.dorrobex.scannervivo.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object FileUtils {
    /**
     * Writes the bitmap as a JPEG into the app's pictures folder and returns the file's path.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap): String {
        // getExternalFilesDir is null when shared storage is unavailable; filesDir is the
        // fallback.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        // Two saves within the same millisecond write to the same file.
        val file = File(dir, "compose_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }
}
