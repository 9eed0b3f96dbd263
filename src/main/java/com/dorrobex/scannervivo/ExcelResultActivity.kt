/*
 * Shows the result of a table recognition. It displays the source image from a file path and the
 * detected tables flattened into comma-separated text lines. It also sets up a top bar with a back
 * button and a copy button. onCreate reads both values from the launching Intent, builds the text
 * and then wires the bar and the copy handler through initTop. setClipData later reads the text
 * back from the same TextView, so the copied text is whatever tv_result shows.
 */
package com.dorrobex.scannervivo

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dorrobex.scannervivo.ad.AdSdk
import com.dorrobex.scannervivo.model.TXExcelDetectData
import com.dorrobex.scannervivo.v2.util.ToastUtil
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.widget.QMUITopBar
import java.io.File

class ExcelResultActivity : QMUIActivity() {
    companion object {
        const val EXCEL_RESULT = "excel_result"
        const val EXCEL_IMAGE_URL = "excel_image_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_excel_result_layout)

        // Both extras are expected under the companion keys; the parcelable comes back null if it
        // was not put on the Intent.
        val result = intent.getParcelableExtra<TXExcelDetectData>(EXCEL_RESULT)
        val url = intent.getStringExtra(EXCEL_IMAGE_URL)

        Glide.with(this).load(File(url!!)).into(findViewById<ImageView>(R.id.iv_result))
        if (result?.Response != null && result.Response?.TableDetections != null) {
            var text = ""
            result.Response?.TableDetections?.forEach {
                val type = it.Type
                val row = it.Cells?.filter {
                    cell -> !cell.Text.isNullOrEmpty()
                }?.map { cell -> cell.Text }
                // A detection whose Type is 0 gets a header marker line before its cells.
                if (type != null && type == 0) {
                    text += "表头\n"
                }
                // Null or empty cell texts are dropped, so cells "a", "", "b" append the line a,b.
                text += row?.joinToString(",") + "\n"
            }

            // When there are no detections this step is skipped, and the TextView keeps its layout
            // text.
            findViewById<TextView>(R.id.tv_result).text = text
        }
        initTop()
    }

    fun initTop() {
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("识别结果").setTextColor(Color.parseColor("#000000"))
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().apply {
            setImageDrawable(ContextCompat.getDrawable(this@ExcelResultActivity, R.drawable.ic_black_nav_back))
            setOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            setClipData()
        }
    }

    private fun setClipData() {
        // An interstitial ad is requested before the text is copied.
        AdSdk.getInstance().showInterAd(this, true)

        val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_result).text.toString())
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(this, "复制成功！")
    }
}
