/*
 * Sends images to a cloud OCR service, then stores the parsed result in history and opens a result
 * screen. Each detect method fills a TXParams with either a Base64 copy of a decoded local image
 * or an image URL fixed in the code. It then asks SignCalculator for headers over that JSON, posts
 * the same JSON with those headers, and handles the reply on the main thread. The file-based
 * methods show a loading dialog. On success they dismiss it, insert a ResultHistoryTableBean
 * through the DAO and start Image2TxtResultAct or ExcelResultActivity; on failure they only
 * dismiss it. No state is kept between calls: each call builds its own dialog, params and request.
 */
package com.dorrobex.scannervivo

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOKLET
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_CAR_LICENCE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FORM
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PASSPORT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PROP
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_STUDENT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORK
import com.dorrobex.scannervivo.model.ResidenceBookletData
import com.dorrobex.scannervivo.model.TXExcelDetectData
import com.dorrobex.scannervivo.model.TXPassportData
import com.dorrobex.scannervivo.model.TXPropOwnerData
import com.dorrobex.scannervivo.model.TxBizCardData
import com.dorrobex.scannervivo.model.db.ResultHistoryDao
import com.dorrobex.scannervivo.model.db.ResultHistoryTableBean
import com.dorrobex.scannervivo.net.Base64Utils
import com.dorrobex.scannervivo.v2.util.ToastUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * Has no fields, so one instance can serve any number of calls; every method works only from its
 * arguments and the constants in the companion.
 */
class TXDetect {

    /**
     * Action names passed as the third argument of SignCalculator.getSignHeader; the chosen
     * constant names the operation the request is signed for, and the class later given to
     * asObject has to match the reply shape of that operation.
     */
    companion object {
        const val 二维码 = "QrcodeOCR"
        const val 印章识别 = "SealOCR"
        const val 条码信息查询 = "QueryBarCode"
        const val 表格识别2 = "RecognizeTableOCR"
        const val 护照识别 = "PassportOCR"
        const val 港澳台通行证识别 = "PermitOCR"
        const val 营业执照 = "BizLicenseOCR"
        const val 房产证 = "PropOwnerCertOCR"
        const val 名片 = "BusinessCardOCR"
        const val 户口本 = "ResidenceBookletOCR"
    }


    /**
     * Posts the encoded file under the QR-code action; unlike the methods that take a DAO, it
     * shows no dialog and writes no history.
     */
    fun detectQrcodeOCR(context: Activity, filePath: String) {
        // BitmapFactory.decodeFile returns null when the path cannot be read or decoded as an
        // image.
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        // The headers are derived from this JSON text and the body below serializes data again, so
        // both toJson calls must give the same text; every field of data has to be set before this
        // line.
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.二维码, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        // Copies each signing header onto the request; none are added anywhere else.
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        // asString hands back the raw reply body without parsing it; observeOn moves both
        // consumers onto the main thread.
        post.asString()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    // response is not used
                }
            }, Consumer<Throwable> {
                // a failure is dropped like the reply
            })
    }

    /**
     * Takes no arguments: it sets ImageUrl instead of ImageBase64, so the image is named by the
     * fixed URL rather than read from the device, and it goes through the same sign-then-post
     * sequence under the permit action.
     */
    fun detectPermitOCR() {
        val data = TXParams()
        data.ImageUrl = "https://d1.faiusr.com/4/AAEIABAEGAAgl9n19AUo6fv3wAIwoAY45gM.png"
        // Signed over the JSON that carries only ImageUrl, the same text sent as the body below.
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.港澳台通行证识别, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        post.asString()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    // response is not used
                }
            }, Consumer<Throwable> {
                // a failure is dropped like the reply
            })
    }

    /**
     * Shared flow for the file-based calls: show a loading dialog, encode the file, sign and post,
     * then on success dismiss, record history and open the result screen; a failed request only
     * dismisses.
     */
    fun detectPassportOCR(context: Activity, filePath: String, resultDao: ResultHistoryDao) {
        // Built on the passed Activity, so the call must come from the main thread with a live
        // Activity; both the success and the error consumer dismiss it.
        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()
        // Decoding and Base64 encoding happen on the calling thread, before anything is posted.
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.护照识别, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        // asObject parses the reply into TXPassportData with Gson; a network error or a body that
        // cannot be parsed goes to the error consumer instead.
        post.asObject(TXPassportData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TXPassportData> {
                // Runs on the main thread because of observeOn, which the dialog, the DAO call and
                // startActivity here rely on.
                override fun accept(t: TXPassportData) {
                    progress.dismiss()
                    // The stored type and the "result_type" extra must carry the same code so a
                    // history entry and a fresh result open the same way.
                    val myEntity = ResultHistoryTableBean()
                    myEntity.localPath = filePath
                    myEntity.title = "护照"
                    myEntity.type = RESULT_TYPE_PASSPORT
                    // The whole parsed object is kept as JSON text, so a history entry holds the
                    // full reply; time is wall-clock epoch milliseconds.
                    myEntity.result = GsonUtil.toJson(t)
                    myEntity.time = System.currentTimeMillis()
                    resultDao.insertHistoryItem(myEntity)


                    val intent = Intent(context, Image2TxtResultAct::class.java)
                    // putExtra(String, t) only compiles because TXPassportData is Serializable or
                    // Parcelable, so the model class has to keep implementing one of them.
                    intent.putExtra("result_data", t)
                    intent.putExtra("result_type", RESULT_TYPE_PASSPORT)
                    intent.putExtra("result_path", filePath)
                    context.startActivity(intent)
                }
            }, Consumer<Throwable> { progress.dismiss() })
    }

    /**
     * Same flow as detectPassportOCR, with the 户口本 action, ResidenceBookletData as the parse
     * target and RESULT_TYPE_BOOKLET for both the stored type and the result_type extra.
     */
    fun detectResidenceBookletOCR(context: Activity, filePath: String, resultDao: ResultHistoryDao) {
        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.户口本, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        // Parsed into ResidenceBookletData; a reply that does not fit goes to the error consumer,
        // which only dismisses the dialog.
        post.asObject(ResidenceBookletData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ResidenceBookletData> {
                override fun accept(t: ResidenceBookletData) {
                    progress.dismiss()
                    val myEntity = ResultHistoryTableBean()
                    myEntity.localPath = filePath
                    myEntity.title = "户口本"
                    myEntity.type = RESULT_TYPE_BOOKLET
                    myEntity.result = GsonUtil.toJson(t)
                    myEntity.time = System.currentTimeMillis()
                    resultDao.insertHistoryItem(myEntity)


                    val intent = Intent(context, Image2TxtResultAct::class.java)
                    intent.putExtra("result_data", t)
                    intent.putExtra("result_type", RESULT_TYPE_BOOKLET)
                    intent.putExtra("result_path", filePath)
                    context.startActivity(intent)
                }
            }, Consumer<Throwable> { progress.dismiss() })
    }

    /**
     * Signs with the 名片 action and parses into TxBizCardData; the history entry and the
     * result_type extra both carry RESULT_TYPE_STUDENT, so Image2TxtResultAct opens this result
     * under that type.
     */
    fun detectBusinessCardOCR(context: Activity, filePath: String, resultDao: ResultHistoryDao) {
        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.名片, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        post.asObject(TxBizCardData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TxBizCardData> {
                override fun accept(t: TxBizCardData) {
                    progress.dismiss()
                    val myEntity = ResultHistoryTableBean()
                    myEntity.localPath = filePath
                    myEntity.title = "学生证"
                    myEntity.type = RESULT_TYPE_STUDENT
                    myEntity.result = GsonUtil.toJson(t)
                    myEntity.time = System.currentTimeMillis()
                    resultDao.insertHistoryItem(myEntity)

                    val intent = Intent(context, Image2TxtResultAct::class.java)
                    // The extras go in a different order than in detectPassportOCR, which makes no
                    // difference because Intent extras are looked up by key.
                    intent.putExtra("result_type", RESULT_TYPE_STUDENT)
                    intent.putExtra("result_path", filePath)
                    intent.putExtra("result_data", t)
                    context.startActivity(intent)
                }
            }, Consumer<Throwable> { progress.dismiss() })
    }

    /**
     * Uses the same action constant and response class as detectBusinessCardOCR; only the title
     * and RESULT_TYPE_CAR_LICENCE differ, so a change to either shared piece affects this method
     * too.
     */
    fun detectCarLicence(context: Activity, filePath: String, resultDao: ResultHistoryDao) {
        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.名片, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        post.asObject(TxBizCardData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TxBizCardData> {
                override fun accept(t: TxBizCardData) {
                    progress.dismiss()
                    val myEntity = ResultHistoryTableBean()
                    myEntity.localPath = filePath
                    myEntity.title = "驾驶证"
                    myEntity.type = RESULT_TYPE_CAR_LICENCE
                    myEntity.result = GsonUtil.toJson(t)
                    myEntity.time = System.currentTimeMillis()
                    resultDao.insertHistoryItem(myEntity)

                    val intent = Intent(context, Image2TxtResultAct::class.java)
                    intent.putExtra("result_type", RESULT_TYPE_CAR_LICENCE)
                    intent.putExtra("result_path", filePath)
                    intent.putExtra("result_data", t)
                    context.startActivity(intent)
                }
            }, Consumer<Throwable> { progress.dismiss() })
    }

    /**
     * Third method on the 名片 action and TxBizCardData; here the stored type and the result_type
     * extra are RESULT_TYPE_WORK.
     */
    fun detectWork(context: Activity, filePath: String, resultDao: ResultHistoryDao) {
        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.名片, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        post.asObject(TxBizCardData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TxBizCardData> {
                // As in the other card-based methods, the dialog is dismissed before the history
                // insert and the launch, so the result screen never opens under it.
                override fun accept(t: TxBizCardData) {
                    progress.dismiss()
                    val myEntity = ResultHistoryTableBean()
                    myEntity.localPath = filePath
                    myEntity.title = "工作证"
                    myEntity.type = RESULT_TYPE_WORK
                    myEntity.result = GsonUtil.toJson(t)
                    myEntity.time = System.currentTimeMillis()
                    resultDao.insertHistoryItem(myEntity)

                    val intent = Intent(context, Image2TxtResultAct::class.java)
                    intent.putExtra("result_type", RESULT_TYPE_WORK)
                    intent.putExtra("result_path", filePath)
                    intent.putExtra("result_data", t)
                    context.startActivity(intent)
                }
            }, Consumer<Throwable> { progress.dismiss() })
    }

    /**
     * Same fixed-URL request as detectPermitOCR, signed under the business-licence action; it
     * takes no arguments and neither the reply nor a failure reaches any caller.
     */
    fun detectBizLicenseOCR() {
        val data = TXParams()
        data.ImageUrl = "https://d1.faiusr.com/4/AAEIABAEGAAgl9n19AUo6fv3wAIwoAY45gM.png"
        // As everywhere else, the signature covers exactly the JSON posted as the body.
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.营业执照, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        post.asString()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    // response is not used
                }
            }, Consumer<Throwable> {
                // a failure is dropped like the reply
            })
    }

    /**
     * Same signing and posting as the other file-based methods, but the result goes to
     * ExcelResultActivity under its own extra keys, and the success work is wrapped in try/catch.
     */
    fun detectExcelOCR(context: Activity, filePath: String, resultDao: ResultHistoryDao) {

        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()

        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        // Signed under the table-recognition action, matching the TXExcelDetectData parse target
        // below.
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.表格识别2, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        // A reply that does not match TXExcelDetectData fails in parsing and reaches only the
        // error consumer.
        post.asObject(TXExcelDetectData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TXExcelDetectData> {
                override fun accept(t: TXExcelDetectData) {
                    progress.dismiss()
                    // Without this catch, an exception from the insert or the launch would be
                    // routed by RxJava to the error consumer, which only dismisses the already
                    // dismissed dialog, so the user would see nothing.
                    try {

                        val myEntity = ResultHistoryTableBean()
                        myEntity.localPath = filePath
                        myEntity.title = "表格"
                        myEntity.type = RESULT_TYPE_FORM
                        myEntity.result = GsonUtil.toJson(t)
                        myEntity.time = System.currentTimeMillis()
                        resultDao.insertHistoryItem(myEntity)

                        // The extra keys here are excel_result and excel_image_url, not the
                        // result_* keys that Image2TxtResultAct reads.
                        val intent = Intent(context, ExcelResultActivity::class.java)
                        intent.putExtra("excel_result", t)
                        // The value stored under excel_image_url is the local file path passed in,
                        // not a network URL.
                        intent.putExtra("excel_image_url", filePath)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        // Shows the exception's class and message as a toast; the history row may
                        // already have been written if only startActivity failed.
                        ToastUtil.showToast(context, e.toString())
                    }

                }
            }, Consumer<Throwable> { progress.dismiss() })
    }

    /**
     * Same flow as detectPassportOCR under the property-certificate action, parsed into
     * TXPropOwnerData and filed with RESULT_TYPE_PROP.
     */
    fun detectPropOwnerCertOCR(context: Activity, filePath: String, resultDao: ResultHistoryDao) {
        val progress: QMUITipDialog =
            QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片检测中")
                .create()
        progress.show()
        val bm = BitmapFactory.decodeFile(filePath)
        val data = TXParams()
        data.ImageBase64 = Base64Utils.convertBitmapToBase64(bm)
        val headers = SignCalculator.getSignHeader(GsonUtil.toJson(data), "ap-guangzhou", TXDetect.房产证, "2018-11-19")
        val post = RxHttp.postJson("https://ocr.tencentcloudapi.com/")
            .addJsonParams(GsonUtil.toJson(data)) //设置json格式post参数
        for (header in headers.entries) {
            post.addHeader(header.key, header.value)
        }
        // Parse errors here also reach only the error consumer, so a failed call leaves no history
        // row and opens no screen.
        post.asObject(TXPropOwnerData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TXPropOwnerData> {
                override fun accept(t: TXPropOwnerData) {
                    progress.dismiss()
                    val myEntity = ResultHistoryTableBean()
                    myEntity.localPath = filePath
                    myEntity.title = "房产证"
                    // The stored type matches the result_type extra set below, so reopening from
                    // history and a fresh result open the same way.
                    myEntity.type = RESULT_TYPE_PROP
                    myEntity.result = GsonUtil.toJson(t)
                    myEntity.time = System.currentTimeMillis()
                    resultDao.insertHistoryItem(myEntity)


                    val intent = Intent(context, Image2TxtResultAct::class.java)
                    intent.putExtra("result_data", t)
                    intent.putExtra("result_type", RESULT_TYPE_PROP)
                    intent.putExtra("result_path", filePath)
                    context.startActivity(intent)
                }
            }, Consumer<Throwable> { progress.dismiss() })
    }


}
