/*
 * Binds one saved scan-history row to a list item and lets a tap reopen that result. setData fills
 * the cover, date and title views from the row, then sets a click listener that branches on the
 * row's type. Each branch parses the stored JSON result into the model class for that type and
 * starts a result screen with it. Most types open Image2TxtResultAct with the extras result_type,
 * result_path and result_data, while forms open ExcelResultActivity with their own extra keys.
 */
package com.dorrobex.scannervivo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BANK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOKLET
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_CAR_LICENCE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FILE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FORM
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_HAND_WRITE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_ID
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_LICENCE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PASSPORT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PPT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PROP
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_STUDENT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORD
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORK
import com.dorrobex.scannervivo.model.DetectBankData
import com.dorrobex.scannervivo.model.DetectDriverData
import com.dorrobex.scannervivo.model.DetectIDData
import com.dorrobex.scannervivo.model.DetectWordData
import com.dorrobex.scannervivo.model.ResidenceBookletData
import com.dorrobex.scannervivo.model.TXExcelDetectData
import com.dorrobex.scannervivo.model.TXPassportData
import com.dorrobex.scannervivo.model.TXPropOwnerData
import com.dorrobex.scannervivo.model.TxBizCardData
import com.dorrobex.scannervivo.model.db.ResultHistoryTableBean
import rxhttp.wrapper.utils.GsonUtil
import java.io.File
import java.text.SimpleDateFormat

/**
 * mView is the item layout; each setData call looks up its child views by id again rather than
 * caching them.
 */
class HistoryHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
    /**
     * Call on every bind, since it resets all three views and replaces the click listener, so a
     * recycled view never keeps a previous row's listener.
     */
    fun setData(data: ResultHistoryTableBean) {
        // Glide loads the image file at localPath asynchronously and puts it into iv_cover; the
        // row stores a local file path, not a URL.
        Glide.with(mView).load(File(data.localPath)).into(mView.findViewById<ImageView>(R.id.iv_cover))
        // Creates a new formatter on each bind using the device's default locale and time zone; HH
        // gives a 24-hour clock and the pattern includes seconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds, so data.time
        // must be one of those or this line throws at runtime.
        mView.findViewById<TextView>(R.id.tv_date).text = sdf.format(data.time)
        mView.findViewById<TextView>(R.id.tv_title).text = data.title

        // Reopen the stored recognition result in the screen matching its type
        mView.setOnClickListener {
            // The when has no else branch, so tapping a row whose type matches none of the listed
            // constants does nothing.
            when (data.type) {
                RESULT_TYPE_BANK -> {
                    // run returns its last expression, and putExtra returns the same Intent, so
                    // intent ends up as the fully built Intent rather than Unit.
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_BANK)
                        putExtra("result_path", data.localPath)
                        // The class passed to fromJson must match the shape that was saved under
                        // this type; a mismatch leaves fields unset instead of failing loudly.
                        val bean: DetectBankData = GsonUtil.fromJson(data.result, DetectBankData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                RESULT_TYPE_ID -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_ID)
                        putExtra("result_path", data.localPath)
                        val bean: DetectIDData = GsonUtil.fromJson(data.result, DetectIDData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                // Work cards (18) store the same TxBizCardData and reopen under their own type.
                RESULT_TYPE_STUDENT, RESULT_TYPE_WORK -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", data.type)
                        putExtra("result_path", data.localPath)
                        val bean: TxBizCardData = GsonUtil.fromJson(data.result, TxBizCardData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                RESULT_TYPE_LICENCE -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_LICENCE)
                        putExtra("result_path", data.localPath)
                        val bean: DetectDriverData = GsonUtil.fromJson(data.result, DetectDriverData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                // The bean is parsed before the Intent is built, and this branch omits result_type
                // because ExcelResultActivity reads excel_result and excel_image_url instead.
                RESULT_TYPE_FORM -> {
                    val bean: TXExcelDetectData = GsonUtil.fromJson(data.result, TXExcelDetectData::class.java)
                    val intent = Intent(mView.context, ExcelResultActivity::class.java).run {
                        putExtra("excel_result", bean)
                        // The image goes under excel_image_url but holds the local file path, the
                        // same value the other branches send as result_path.
                        putExtra("excel_image_url", data.localPath)
                    }
                    mView.context.startActivity(intent)
                }
                // PPT results are stored in the DetectWordData shape but passed with the fixed
                // RESULT_TYPE_PPT value.
                RESULT_TYPE_PPT -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_PPT)
                        putExtra("result_path", data.localPath)
                        val bean: DetectWordData = GsonUtil.fromJson(data.result, DetectWordData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                RESULT_TYPE_BOOKLET -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_BOOKLET)
                        putExtra("result_path", data.localPath)
                        val bean: ResidenceBookletData = GsonUtil.fromJson(data.result, ResidenceBookletData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                RESULT_TYPE_PROP -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_PROP)
                        putExtra("result_path", data.localPath)
                        val bean: TXPropOwnerData = GsonUtil.fromJson(data.result, TXPropOwnerData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                // Car licences parse into TxBizCardData, the same class used for the student and
                // work branch.
                RESULT_TYPE_CAR_LICENCE -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_CAR_LICENCE)
                        putExtra("result_path", data.localPath)
                        val bean: TxBizCardData = GsonUtil.fromJson(data.result, TxBizCardData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                RESULT_TYPE_PASSPORT -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        putExtra("result_type", RESULT_TYPE_PASSPORT)
                        putExtra("result_path", data.localPath)
                        val bean: TXPassportData = GsonUtil.fromJson(data.result, TXPassportData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
                // These types reuse the DetectWordData shape from type 12 but pass their own
                // result_type value (text scans, 3 and 5, are stored as 5; 19 books, 20 files).
                RESULT_TYPE_WORD, RESULT_TYPE_HAND_WRITE, RESULT_TYPE_BOOK, RESULT_TYPE_FILE -> {
                    val intent = Intent(mView.context, Image2TxtResultAct::class.java).run {
                        // Forwarding data.type keeps the original stored type, so a handwriting
                        // row reopens as handwriting rather than as plain text.
                        putExtra("result_type", data.type)
                        putExtra("result_path", data.localPath)
                        val bean: DetectWordData = GsonUtil.fromJson(data.result, DetectWordData::class.java)
                        putExtra("result_data", bean)
                    }
                    mView.context.startActivity(intent)
                }
            }
        }
    }
}
