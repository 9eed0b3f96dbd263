/*
 * Shows the outcome of one image recognition: it loads the scanned image and turns a parcelable
 * result object into labelled text. The caller sends three intent extras: an integer type code,
 * the image file path and the parsed result. onCreate picks the result model class and the output
 * format from the type code. The copy button later reads back whatever text the result view holds,
 * so copying depends on onCreate having filled it.
 */
package com.dorrobex.scannervivo

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dorrobex.scannervivo.ad.AdSdk
import com.dorrobex.scannervivo.model.DetectBankData
import com.dorrobex.scannervivo.model.DetectDriverData
import com.dorrobex.scannervivo.model.DetectIDData
import com.dorrobex.scannervivo.model.DetectQRData
import com.dorrobex.scannervivo.model.DetectWordData
import com.dorrobex.scannervivo.model.ResidenceBookletData
import com.dorrobex.scannervivo.model.TXPassportData
import com.dorrobex.scannervivo.model.TXPropOwnerData
import com.dorrobex.scannervivo.model.TxBizCardData
import com.dorrobex.scannervivo.v2.util.ToastUtil
import kotlinx.android.synthetic.main.act_result_layout.*
import java.io.File

/**
 * Each recognition type pairs with exactly one model class. The screen keeps no state of its own
 * beyond what onCreate writes into the views.
 */
class Image2TxtResultAct  : AppCompatActivity() {


    /**
     * Integer codes sent under RESULT_TYPE; onCreate's when block maps each code to a parser.
     */
    companion object {
        // 通用识别
        const val RESULT_TYPE_GENERIC = 0
        // 银行卡
        const val RESULT_TYPE_BANK = 1
        // 身份证
        const val RESULT_TYPE_ID = 2
        // 网络图片
        const val RESULT_TYPE_NET_WORD = 3
        // 二维码
        const val RESULT_TYPE_QR = 4
        // 手写文字
        const val RESULT_TYPE_HAND_WRITE = 5
        // 学生证
        const val RESULT_TYPE_STUDENT = 6
        // 驾驶证
        const val RESULT_TYPE_LICENCE = 7
        // 植物识别
        const val RESULT_TYPE_PLANT = 8
        // 动物识别
        const val RESULT_TYPE_ANIMAL = 9
        // 果蔬识别
        const val RESULT_TYPE_FRUIT = 10
        // 表单识别
        const val RESULT_TYPE_FORM = 11
        // ppt识别
        const val RESULT_TYPE_PPT = 12
        // 户口本识别
        const val RESULT_TYPE_BOOKLET = 13
        // 房产证识别
        const val RESULT_TYPE_PROP = 14
        // 车牌识别
        const val RESULT_TYPE_CAR_LICENCE = 15
        // 护照识别
        const val RESULT_TYPE_PASSPORT = 16
        // word文档识别
        const val RESULT_TYPE_WORD = 17
        // 行驶证识别
        const val RESULT_TYPE_WORK = 18
        // 书刊识别
        const val RESULT_TYPE_BOOK = 19
        // 存档文件识别
        const val RESULT_TYPE_FILE = 20


        /**
         * Intent extra keys. RESULT_TYPE holds one of the codes above, RESULT_PATH holds the image
         * file path, and RESULT_DATA holds the parcelable model that matches the type.
         */
        const val RESULT_TYPE = "result_type"
        const val RESULT_PATH = "result_path"
        const val RESULT_DATA = "result_data"
    }

    /**
     * Sets up the title bar and the copy button first, then loads the image, then fills tv_result
     * from the parsed data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_layout)
        top_bar.setTitle("识别结果").setTextColor(Color.parseColor("#000000"))
        top_bar.addLeftBackImageButton().also {
            it.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_black_nav_back))
            it.setOnClickListener {  finish() }
        }

        // Copies the current text of tv_result, so pressing it before onCreate has filled the view
        // copies an empty or layout-default string.
        btn_copy.setOnClickListener { setClipData() }

        // A missing type extra falls back to RESULT_TYPE_GENERIC, which writes no text.
        val type = intent.getIntExtra(RESULT_TYPE, RESULT_TYPE_GENERIC)
        val path = intent.getStringExtra(RESULT_PATH)
        Glide.with(this)
            .load(File(path))
            .into(iv_result)

        // 获取解析结果
        var resultText = ""
        // Branches that find no usable data leave tv_result untouched. The exception is
        // handwriting, which always assigns a string, possibly an empty one.
        when (type) {
            // Writes bank name and card number only when result is present; a missing field inside
            // it prints as "null".
            RESULT_TYPE_BANK  -> {
                // 银行
                val data: DetectBankData? = intent.getParcelableExtra(RESULT_DATA)
                if (data?.result != null) {
                    tv_result.text = "银行：${data.result?.bank_name}\n银行卡号：${data.result?.bank_card_number}"
                }
            }
            // Generic results show only the image; no text is produced.
            RESULT_TYPE_GENERIC -> {
            }
            // Left-aligns the view for the multi-line block. The raw string's lines begin at
            // column 0 so the shown text has no indentation, and it ends with a newline.
            RESULT_TYPE_ID -> {
                // 身份证
                val data: DetectIDData? = intent.getParcelableExtra(RESULT_DATA)
                if (data?.words_result != null) {
                    val wr = data.words_result
                    tv_result.gravity = Gravity.START
                    tv_result.text = """姓名:  ${wr?.姓名?.words}
身份证号:  ${wr?.公民身份号码?.words}
性别:  ${wr?.性别?.words}
出生:  ${wr?.出生?.words}
民族:  ${wr?.民族?.words}
住址:  ${wr?.住址?.words}
"""
                }
            }
            // These five document types share DetectWordData. Each entry's words is followed by a
            // newline, e.g. entries "a" and "b" give "a\nb\n".
            RESULT_TYPE_NET_WORD,
            RESULT_TYPE_PPT,
            RESULT_TYPE_WORD,
            RESULT_TYPE_BOOK,
            RESULT_TYPE_FILE -> {
                // 解析单词
                val data: DetectWordData? = intent.getParcelableExtra(RESULT_DATA)
                if (data?.words_result != null) {
                    val list = data.words_result
                    list?.forEach { resultText += it.words + "\n" }
                    tv_result.text = resultText
                }
            }

            // The !! means the QR branch needs RESULT_DATA to be present. Each code adds its type,
            // its texts joined by joinToString's default ", ", then a blank line; type "QR_CODE"
            // with texts ["x","y"] gives "QR_CODE\nx, y\n\n".
            RESULT_TYPE_QR -> {
                // 解析二维码
                val data: DetectQRData = intent.getParcelableExtra(RESULT_DATA)!!
                val codeList = data.codes_result
                codeList?.forEach {
                    // When text is null, the safe call yields null and the concatenation inserts
                    // the literal "null".
                    resultText += it.type + "\n" + it.text?.joinToString() + "\n\n"
                }
                tv_result.text = resultText
            }
            // When data is present, words_result_num must be non-null because of the !!. Lines are
            // appended only when that count is above zero.
            RESULT_TYPE_HAND_WRITE -> {
                // 手写文字
                val data: DetectWordData? = intent.getParcelableExtra(RESULT_DATA)
                if (data != null) {
                    if (data.words_result_num!! > 0) {
                        data.words_result?.let {
                            it.forEach { resultText += it.words + "\n" }
                        }
                    }
                }
                // Runs even when data is null, so the view is set to "" in that case.
                tv_result.text = resultText
            }
            // Three card types share TxBizCardData. BusinessCardInfos becomes one "Name:Value"
            // line per entry, separated but not followed by "\n".
            RESULT_TYPE_STUDENT,
            RESULT_TYPE_CAR_LICENCE,
            RESULT_TYPE_WORK -> {
                val data : TxBizCardData? = intent.getParcelableExtra(RESULT_DATA)
                if (data?.Response != null) {
                    tv_result.text = data.Response!!.BusinessCardInfos?.joinToString(separator = "\n") { it.Name + ":" + it.Value }
                }
            }
            // The !! means RESULT_DATA must be present. Each field that is absent in words_result
            // is shown as "null".
            RESULT_TYPE_LICENCE -> {
                // 驾驶证
                val data:DetectDriverData = intent.getParcelableExtra(RESULT_DATA)!!
                tv_result.text = "住址:${data.words_result.住址?.words}\n准驾车型:  ${data.words_result.准驾车型?.words}\n至:  ${data.words_result.至?.words}\n出生日期:  ${data.words_result.出生日期?.words}\n证号:  ${data.words_result.证号?.words}\n初次领证日期:  ${data.words_result.初次领证日期?.words}\n国籍:  ${data.words_result.国籍?.words}\n性别:  ${data.words_result.性别?.words}\n有效期限:  ${data.words_result.有效期限?.words}\n"
            }
            // Plant, animal, fruit and form results produce no text, so only the image appears.
            RESULT_TYPE_PLANT -> {
                // 植物
            }
            RESULT_TYPE_ANIMAL -> {
                // 动物
            }
            RESULT_TYPE_FRUIT -> {
                // 果蔬
            }
            RESULT_TYPE_FORM -> {
                // 表单
            }
            // The text is built inside let so that content is a single string. Any null field in
            // Response appears as "null" after its label.
            RESULT_TYPE_BOOKLET -> {
                // 户口本
                val data: ResidenceBookletData? = intent.getParcelableExtra(RESULT_DATA)
                if (data?.Response != null) {
                    var content = data.Response.let {
                    var text = ""
                    text += "户号:${it?.HouseholdNumber}\n"
                    text += "姓名:${it?.Name}\n"
                    text += "性别:${it?.Sex}\n"
                    text += "出生地:${it?.BirthPlace}\n"
                    text += "民族:${it?.Nation}\n"
                    text += "籍贯:${it?.NativePlace}\n"
                    text += "出生日期:${it?.BirthDate}\n"
                    text += "公民身份证件编号:${it?.IdCardNumber}\n"
                    text += "文化程度:${it?.EducationDegree}\n"
                    text += "服务处所:${it?.ServicePlace}\n"
                    text += "户别:${it?.Household}\n"
                    text += "住址:${it?.Address}\n"
                    text
                }
                    tv_result.text = content
                }
            }
            // Same build pattern as the booklet branch, with six property-certificate fields.
            RESULT_TYPE_PROP -> {
                // 房产证
                val data: TXPropOwnerData? = intent.getParcelableExtra(RESULT_DATA)

                if (data?.Response != null) {
                    var content = data.Response.let {
                        var text = ""
                        text += "房地产权利人:${it?.Owner}\n"
                        text += "共有情况:${it?.Possession}\n"
                        text += "登记时间:${it?.RegisterTime}\n"
                        text += "规划用途:${it?.Purpose}\n"
                        text += "房屋性质:${it?.Nature}\n"
                        text += "房地坐落:${it?.Location}\n"
                        text
                    }
                    tv_result.text = content
                }
            }
            // Same build pattern with fifteen passport fields. CodeSet and CodeCrc are labelled as
            // the first and second MRZ lines.
            RESULT_TYPE_PASSPORT -> {
                // 护照
                val data: TXPassportData? = intent.getParcelableExtra(RESULT_DATA)
                if (data?.Response != null) {
                    var content = data.Response.let {
                        var text = ""
                        text += "国家码:${it?.Country}\n"
                        text += "护照号:${it?.PassportNo}\n"
                        text += "性别:${it?.Sex}\n"
                        text += "国籍:${it?.Nationality}\n"
                        text += "出生日期:${it?.BirthDate}\n"
                        text += "出生地点:${it?.BirthPlace}\n"
                        text += "签发日期:${it?.IssueDate}\n"
                        text += "签发地点:${it?.IssuePlace}\n"
                        text += "有效期:${it?.ExpiryDate}\n"
                        text += "持证人签名:${it?.Signature}\n"
                        text += "最下方第一行 MRZ Code 序列:${it?.CodeSet}\n"
                        text += "最下方第二行 MRZ Code 序列:${it?.CodeCrc}\n"
                        text += "姓名:${it?.Name}\n"
                        text += "姓:${it?.FamilyName}\n"
                        text += "名:${it?.FirstName}\n"
                        text
                    }
                    tv_result.text = content
                }
            }
            else -> {}
        }
    }

    /**
     * Shows an interstitial ad first, then puts tv_result's text on the clipboard as plain text
     * under the label "Label", and confirms with a toast.
     */
    private fun setClipData() {
        AdSdk.getInstance().showInterAd(this,true)
        // Gets a handle to the clipboard service.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
// Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("Label", tv_result.text.toString())

// Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip)
        // The toast shows whenever setPrimaryClip returns normally, even when the copied text is
        // empty.
        ToastUtil.showToast(this, "复制成功！")
    }

}
