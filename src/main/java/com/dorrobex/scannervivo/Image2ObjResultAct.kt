/*
 * Shows one recognition result: the scanned image loaded from a file path, a keyword taken from
 * the first detected item, and a web page for that keyword in an embedded web view. onCreate sets
 * up the top bar and the lookup button, configures the web view through initWebView, then reads
 * the result type, image path and parcelled result from the launching Intent. The result type
 * decides which Parcelable class is read under RESULT_DATA: the two generic types read
 * ImageDetectData, while the plant, animal and fruit types reuse constants from
 * Image2TxtResultAct. The keyword view is the shared state, filled during onCreate and read later
 * when the lookup button is tapped.
 */
package com.dorrobex.scannervivo

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_ANIMAL
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FRUIT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PLANT
import com.dorrobex.scannervivo.model.DetectAnimalData
import com.dorrobex.scannervivo.model.DetectIngredientData
import com.dorrobex.scannervivo.model.DetectPlantData
import com.dorrobex.scannervivo.model.ImageDetectData
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient

import java.io.File

class Image2ObjResultAct : AppCompatActivity(){
    /**
     * Intent extra keys plus the two type values that select the ImageDetectData branch;
     * RESULT_TYPE_GENERIC is also the default when the type extra is missing.
     */
    companion object{
        const val RESULT_TYPE = "result_type"
        const val RESULT_DATA = "result_data"
        const val RESULT_PATH = "result_path"
        const val RESULT_TYPE_GENERIC = 0
        const val RESULT_TYPE_GENERIC_LOCAL = -1
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_obj_layout)
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("识别结果").apply {
            setTextColor(Color.parseColor("#000000"))
        }
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    this@Image2ObjResultAct
                    , R.drawable.ic_black_nav_back
                )
            )
            setOnClickListener {
                finish()
            }
        }

        // The keyword view is read at click time, so the link follows whatever the result branch
        // wrote, or the layout's initial text if no item was found; the chooser lets the user pick
        // which app handles the VIEW intent.
        findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            val action = Intent()
            action.action = "android.intent.action.VIEW"
            action.data = Uri.parse("https://baike.baidu.com/item/${findViewById<TextView>(R.id.tv_keyword).text}")
            startActivity(Intent.createChooser(action, "请选择浏览器"))
        }

        // Runs before any loadUrl below so that JavaScript and both clients are in place for the
        // first page load.
        initWebView()

        val type = intent.getIntExtra(RESULT_TYPE, RESULT_TYPE_GENERIC)
        val path = intent.getStringExtra(RESULT_PATH)
        // The image is shown from RESULT_PATH for every result type, even when nothing was
        // detected.
        Glide.with(this).load(File(path)).into(findViewById<ImageView>(R.id.iv_result))
        if (type == RESULT_TYPE_GENERIC || type == RESULT_TYPE_GENERIC_LOCAL){
            intent.getParcelableExtra<ImageDetectData>(RESULT_DATA)?.apply {
                // Only the first entry of result is used; result_num is converted with toInt(),
                // and a value of zero leaves the keyword and web view untouched.
                if(result_num!!.toInt() >0) {
                    val data = result[0]
                    findViewById<TextView>(R.id.tv_keyword).text = data.keyword
                    findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${data.keyword}")
                }
            }
        }else{
            // Each branch reads its own Parcelable class, so the sender must put the class
            // matching the type under RESULT_DATA; a type matching none of these branches leaves
            // only the image shown.
            when(type){
                // plant
                RESULT_TYPE_PLANT ->{
                    intent.getParcelableExtra<DetectPlantData>(RESULT_DATA)?.result?.apply {
                        // A missing or empty list skips the update, the same as a result_num of
                        // zero in the generic branch.
                        if (size > 0) {
                            get(0).apply {
                                findViewById<TextView>(R.id.tv_keyword).text = name
                                findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${name}")
                            }
                        }
                    }
                }
                // animal
                RESULT_TYPE_ANIMAL ->{
                    intent.getParcelableExtra<DetectAnimalData>(RESULT_DATA)?.result?.apply {
                        if (size > 0) {
                            get(0).apply {
                                findViewById<TextView>(R.id.tv_keyword).text = name
                                findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${name}")
                            }
                        }
                    }
                }
                // ingredient
                RESULT_TYPE_FRUIT ->{
                    intent.getParcelableExtra<DetectIngredientData>(RESULT_DATA)?.result?.apply {
                        if (size > 0) {
                            get(0).apply {
                                findViewById<TextView>(R.id.tv_keyword).text = name
                                findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${name}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables JavaScript, then attaches a QMUIWebViewClient built with both flags set to true and
     * a plain WebChromeClient.
     */
    private fun initWebView() {
        findViewById<QMUIWebView>(R.id.web_view).settings.apply {
            javaScriptEnabled = true
        }
        findViewById<QMUIWebView>(R.id.web_view).webViewClient = QMUIWebViewClient(true, true)

        findViewById<QMUIWebView>(R.id.web_view).webChromeClient = WebChromeClient()
    }
}
