/*
 * Uploads one image file for recognition for an Activity: start checks the path, compressImage
 * shrinks the file with Luban, getToken fetches an access token, and detectImage posts the
 * compressed image and parses the reply into the caller's class. Each step is started from the
 * previous step's success callback, so they always run in that order. The loading dialog and the
 * callback are shared fields. Each of the four outcome handlers dismisses the dialog before it
 * reports once through detectBack.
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

class DetectObjTask<T> {

    /**
     * Must also be a LifecycleOwner, because getToken and detectImage cast it and the cast throws
     * otherwise.
     */
    private var context: Activity
    private var filePath: String? = null
    private var detectBack: DetectObjBack<T>? = null
    private var image2Txt: Image2Txt? = null
    /**
     * Created in compressImage; every failing step dismisses it and then calls onFail.
     */
    var tipDialog: QMUITipDialog? = null

    /**
     * The recognition endpoint comes from Url.getAdvancedGeneral() rather than from the caller.
     */
    constructor(context: Activity, filePath: String) {
        this.context = context
        this.filePath = filePath
        this.image2Txt = Url.getAdvancedGeneral()
    }

    constructor(context: Activity, filePath: String?, image2Txt: Image2Txt?) {
        this.context = context
        this.filePath = filePath
        this.image2Txt = image2Txt
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null or empty path fails at once, with no
     * dialog and no network call, and filePath!! is only reached with a non-empty value.
     */
    fun start(detectBack: DetectObjBack<T>?, clazz: Class<T>) {
        this.detectBack = detectBack
        if (!TextUtils.isEmpty(filePath)) {
            compressImage(filePath!!, clazz)
        } else {
            detectBack?.onFail("图片不能为空")
        }
    }

    /**
     * The dialog is created here but only shown when Luban calls onStart. On success, the
     * compressed file's path, not the original path, is passed on to getToken.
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
     * The dialog stays open on success because detectImage still has to run. RxLife binds the
     * request to the Activity's lifecycle and delivers the result on the main thread.
     */
    private fun getToken(sourcePath: String, clazz: Class<T>) {
        RxHttp.get(Url.getImageToObjectTokenUrl())
            .asObject<TokenData>(TokenData::class.java)
            .`as`(RxLife.asOnMain(context as LifecycleOwner))
            .subscribe({
                val token = it.access_token
                detectImage(token, sourcePath, clazz)
            }, {
                tipDialog?.dismiss()
                detectBack?.onFail(it.message)
            })
    }

    /**
     * The token is sent as a query parameter, and the image as a Base64 form field next to
     * id_card_side=front. The reply is parsed directly into clazz, so T has to match the
     * endpoint's JSON.
     */
    private fun detectImage(accessToken: String, sourcePath: String?, clazz: Class<T>) {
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
