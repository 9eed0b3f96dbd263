/*
 * Runs text recognition on one image file for an Activity, in a fixed chain: start validates the
 * path, compressImage compresses the file with Luban while a loading dialog shows, getToken
 * fetches an access token, and detectTxt posts the Base64 image to image2Txt's url. Each step is
 * launched from the previous step's success handler. The dialog and detectBack are fields shared
 * across the chain. Every error handler and the final success handler closes the dialog before
 * invoking the callback.
 */
package com.dorrobex.scannervivo.net

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.dorrobex.scannervivo.model.Image2Txt
import com.dorrobex.scannervivo.model.TokenData
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.rxjava.rxlife.RxLife
import java.io.File
import rxhttp.wrapper.param.RxHttp
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class DetectTxtTask<T> {

    /**
     * It is cast to LifecycleOwner for both requests, so passing an Activity that is not one
     * throws at that cast.
     */
    private var context: Activity
    private var filePath: String? = null
    private var detectBack: DetectTxtBack<T>? = null
    private var image2Txt: Image2Txt? = null
    var tipDialog: QMUITipDialog? = null

    /**
     * The endpoint is a fixed Image2Txt built inline. The other constructor takes it from the
     * caller, and that value may be null.
     */
    constructor(context: Activity, filePath: String) {
        this.context = context
        this.filePath = filePath
        this.image2Txt = Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "文字识别")
    }

    constructor(context: Activity, filePath: String?, image2Txt: Image2Txt?) {
        this.context = context
        this.filePath = filePath
        this.image2Txt = image2Txt
    }

    /**
     * A null or empty path reports a fixed message through onFail and stops there, so no dialog is
     * shown and no request is sent.
     */
    fun start(detectBack: DetectTxtBack<T>?, clazz: Class<T>) {
        this.detectBack = detectBack
        if (!TextUtils.isEmpty(filePath)) {
            compressImage(filePath!!, clazz)
        } else {
            detectBack?.onFail("图片不能为空")
        }
    }

    /**
     * Luban writes a compressed copy of the file. Its absolute path feeds the token and upload
     * steps, while the dialog appears only once onStart fires.
     */
    private fun compressImage(resultPath: String, clazz: Class<T>) {
        tipDialog = QMUITipDialog.Builder(context)
            .setTipWord("图片检测中")
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        Luban.with(context)
            .load(File(resultPath))
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    tipDialog?.show()
                }

                override fun onSuccess(file: File) {
                    val compressPath = file.absolutePath
                    getToken(compressPath, clazz)
                }

                override fun onError(e: Throwable) {
                    tipDialog?.dismiss()
                    detectBack?.onFail(e.message)
                }
            })
            .launch()
    }

    /**
     * Uses the text-token URL getter. After the token arrives, the dialog is left open for
     * detectTxt, and results arrive on the main thread tied to the Activity's lifecycle.
     */
    private fun getToken(sourcePath: String, clazz: Class<T>) {
        RxHttp.get(Url.getImageToTextTokenUrl())
            .asObject<TokenData>(TokenData::class.java)
            .`as`(RxLife.asOnMain(context as LifecycleOwner))
            .subscribe({
                val token = it.access_token
                detectTxt(token, sourcePath, clazz)
            }, {
                tipDialog?.dismiss()
                detectBack?.onFail(it.message)
            })
    }

    /**
     * The compressed file is decoded to a bitmap and then Base64-encoded. The access token goes in
     * the query string, and the JSON reply is mapped into clazz.
     */
    private fun detectTxt(accessToken: String, sourcePath: String?, clazz: Class<T>) {
        val bitmap = BitmapFactory.decodeFile(sourcePath)
        val encodeImage = Base64Utils.convertBitmapToBase64(bitmap)
        RxHttp.postForm("${image2Txt?.url}?access_token=$accessToken")
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .add("id_card_side", "front")
            .add("image", encodeImage)
            .asObject(clazz)
            .`as`(RxLife.asOnMain(context as LifecycleOwner))
            .subscribe({
                tipDialog?.dismiss()
                detectBack?.onSuccess(it)
            }, {
                tipDialog?.dismiss()
                detectBack?.onFail(it.message)
            })
    }

}
