package com.dorrobex.scannervivo

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.dorrobex.scannervivo.model.Image2Txt
import com.dorrobex.scannervivo.model.db.ResultHistoryDao
import com.dorrobex.scannervivo.utils.detect
import java.io.File

/**
 * Takes one photo through the system camera and runs the recognition chosen by data_key_type on
 * it; cancelling the camera returns to the caller.
 */
class CameraActivity : AppCompatActivity() {
    /**
     * DATA_KEY_DATA must hold an Image2Txt, or a successful capture throws at the !! below. A
     * missing DATA_KEY_TYPE reaches detect as 0.
     */
    companion object {
        const val DATA_KEY_TYPE = "data_key_type"
        const val DATA_KEY_DATA = "data_key_data"
        private const val REQUEST_TAKE_PHOTO = 1
        private const val KEY_PHOTO_PATH = "photo_path"
    }

    private lateinit var photo: File
    private var detecting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "识别中..."
        })
        val saved = savedInstanceState?.getString(KEY_PHOTO_PATH)
        if (saved != null) {
            // Recreated while the camera was open: its result still comes to this photo file.
            photo = File(saved)
            return
        }
        // The millisecond name gives each capture its own file. With no external cache dir, the
        // internal cache is used.
        photo = File(externalCacheDir ?: cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        // The authority and this directory must be declared for the manifest's FileProvider, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photo)
        // The write grant lets the camera app save into the content URI.
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(capture, REQUEST_TAKE_PHOTO)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, photo.absolutePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_TAKE_PHOTO) return
        if (resultCode == RESULT_OK) {
            // Set before detect so that onRestart can tell detection has started.
            detecting = true
            val image2Txt: Image2Txt = intent.getParcelableExtra(DATA_KEY_DATA)!!
            detect(this, photo.absolutePath, intent.getIntExtra(DATA_KEY_TYPE, 0), image2Txt, ResultHistoryDao(this))
        } else {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the result screen that detect opened: go back to the home screen.
        if (detecting) finish()
    }
}
