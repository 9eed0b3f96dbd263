/*
 * Lays out two chosen images on one page and lets the user rotate each by tapping it. Pressing
 * compose saves the whole page as a single image and asks the media scanner to index it. Glide
 * shows the images at first; the first tap on an image decodes its file into a field, and every
 * tap after that replaces the field with a copy turned 90 degrees. An interstitial ad is requested
 * when the screen opens.
 */
package com.dorrobex.scannervivo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.os.Bundle
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorrobex.scannervivo.ad.AdSdk
import com.dorrobex.scannervivo.utils.FileUtils
import com.dorrobex.scannervivo.v2.util.ToastUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

class IDComposeActivity : AppCompatActivity() {
    companion object {
        /**
         * These are the extra keys for the two image paths. HomeFragment fills them with the first
         * and second picked images.
         */
        const val FRONT = "FRONT"
        const val BACK = "BACK"
    }

    /**
     * Each field stays null until its image is tapped for the first time. Rotations accumulate, so
     * four taps bring the image back to its starting orientation.
     */
    var frontBitmap: Bitmap? = null
    var backBitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_compose_layout)
        findViewById<QMUITopBarLayout>(R.id.top_bar).apply {
            this.addLeftBackImageButton().setOnClickListener {
                this@IDComposeActivity.finish()
            }
        }
        val frontPath = intent.getStringExtra(FRONT)
        val backPath = intent.getStringExtra(BACK)
        Glide.with(this).load(frontPath).into(findViewById<ImageView>(R.id.iv_front))
        Glide.with(this).load(backPath).into(findViewById<ImageView>(R.id.iv_back))
        findViewById<ImageView>(R.id.iv_front).setOnClickListener {
            // Decodes the full file from its path rather than reusing Glide's displayed image.
            if (frontBitmap == null) frontBitmap = BitmapFactory.decodeFile(frontPath)
            frontBitmap = rotateBitmap(frontBitmap, 90f)
            findViewById<ImageView>(R.id.iv_front).setImageBitmap(frontBitmap)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (backBitmap == null) backBitmap = BitmapFactory.decodeFile(backPath)
            backBitmap = rotateBitmap(backBitmap, 90f)
            findViewById<ImageView>(R.id.iv_back).setImageBitmap(backBitmap)
        }
        findViewById<Button>(R.id.btn_compose).setOnClickListener {
            // Captures paper_view exactly as it is drawn at that moment, including any rotations
            // already applied.
            findViewById<LinearLayout>(R.id.paper_view).isDrawingCacheEnabled = true
            val bitmap = findViewById<LinearLayout>(R.id.paper_view).drawingCache
            val file = FileUtils.saveBitmap(this@IDComposeActivity, bitmap)
            ToastUtil.showToast(this@IDComposeActivity, "保存到相册")
            scanFile(File(file))
        }
        AdSdk
            .getInstance()
            .showInterAd(this@IDComposeActivity, true)
    }
    /**
     * 刷新相册
     */
    private fun scanFile(file: File) {
        // The MIME type comes from the saved file's extension and is null for an extension that is
        // not recognized.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        MediaScannerConnection.scanFile(
            this.applicationContext,
            arrayOf(file.absolutePath),
            arrayOf(mimeType)
        ) { path, uri -> }
    }

    private fun rotateBitmap(origin: Bitmap?, degrees: Float): Bitmap? {
        if (origin == null) {
            return null
        }
        val width = origin.width
        val height = origin.height
        val matrix = Matrix()
        matrix.setRotate(degrees)
        // 围绕原地进行旋转
        val newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
        // createBitmap may return the same instance when the matrix changes nothing. Recycling the
        // original in that case would destroy the bitmap being returned, so only a distinct
        // original is recycled.
        if (newBM == origin) {
            return newBM
        }
        origin.recycle()
        return newBM
    }
}
