/*
 * Dispatches a scan of a local image to one of several recognition paths chosen by an integer
 * result type, then, on success, records the outcome and opens a result screen. Most types build a
 * DetectObjTask or DetectTxtTask typed to a model class, start it with an anonymous callback, and
 * in onSuccess first insert a ResultHistoryTableBean into the DAO and then launch
 * Image2ObjResultAct or Image2TxtResultAct with the type, image path and parsed data as extras.
 * The remaining types are handed to a fresh TXDetect instance together with the DAO and do not
 * receive image2Txt. No shared state exists beyond the act, filePath, mType and resultDao captured
 * by each callback.
 */
package com.dorrobex.scannervivo.utils

import android.app.Activity
import android.content.Intent

import com.dorrobex.scannervivo.Image2ObjResultAct
import com.dorrobex.scannervivo.Image2ObjResultAct.Companion.RESULT_TYPE_GENERIC
import com.dorrobex.scannervivo.Image2ObjResultAct.Companion.RESULT_TYPE_GENERIC_LOCAL
import com.dorrobex.scannervivo.Image2TxtResultAct
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_ANIMAL
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BANK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOKLET
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_CAR_LICENCE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FILE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FORM
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FRUIT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_HAND_WRITE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_ID
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_LICENCE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_NET_WORD
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PASSPORT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PLANT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PPT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PROP
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_QR
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_STUDENT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORD
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORK
import com.dorrobex.scannervivo.TXDetect
import com.dorrobex.scannervivo.model.DetectAnimalData
import com.dorrobex.scannervivo.model.DetectBankData
import com.dorrobex.scannervivo.model.DetectDriverData
import com.dorrobex.scannervivo.model.DetectIDData
import com.dorrobex.scannervivo.model.DetectIngredientData
import com.dorrobex.scannervivo.model.DetectPlantData
import com.dorrobex.scannervivo.model.DetectQRData
import com.dorrobex.scannervivo.model.DetectWordData
import com.dorrobex.scannervivo.model.Image2Txt
import com.dorrobex.scannervivo.model.ImageDetectData
import com.dorrobex.scannervivo.model.db.ResultHistoryDao
import com.dorrobex.scannervivo.model.db.ResultHistoryTableBean
import com.dorrobex.scannervivo.net.DetectObjBack
import com.dorrobex.scannervivo.net.DetectObjTask
import com.dorrobex.scannervivo.net.DetectTxtBack
import com.dorrobex.scannervivo.net.DetectTxtTask
import com.dorrobex.scannervivo.v2.util.ToastUtil

import rxhttp.wrapper.utils.GsonUtil

/**
 * Runs the recognition selected by [mType] on the image at [filePath], stores the
 * result in the history and opens the matching result screen.
 */
fun detect(act: Activity, filePath: String, mType: Int, image2Txt: Image2Txt, resultDao: ResultHistoryDao) {

    // The when has no else branch, so an mType that matches none of the listed constants starts no
    // task, writes no history and opens no screen. Each branch picks the task class, the model
    // type and the result screen together; the trailing Class argument passed to start always
    // matches the type parameter of the task and its callback.
    when (mType) {
        // Both generic constants share one request path; they differ only in the mType value
        // stored in history and passed to the result screen.
        RESULT_TYPE_GENERIC_LOCAL, RESULT_TYPE_GENERIC -> {
            DetectObjTask<ImageDetectData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectObjBack<ImageDetectData>() {
                override fun onSuccess(data: ImageDetectData?) {
                    // The fallback title stays in place whenever the response has no usable first
                    // item, so a history row is still written even when nothing was recognised.
                    var title = "识别失败"
                    // The first test is implied by the second, since isNullOrEmpty is false only
                    // for a non-null, non-empty list. For example, a result list of size 0 keeps
                    // the fallback title, and a list whose first element has keyword "cup" yields
                    // the title "cup"; only element 0 is read.
                    if (data?.result != null && !data.result.isNullOrEmpty()) {
                        val resultBean =
                            data.result[0]
                        title = resultBean.keyword
                    }
                    // On every branch built here the history row is inserted before the result
                    // screen is started, and no branch inserts anything in onFail, so a failed
                    // request leaves no history entry from this function.
                    resultDao.insertHistoryItem(
                        ResultHistoryTableBean().apply {
                            localPath = filePath
                            this.title = title
                            type = mType
                            // The whole parsed response is kept as JSON in the row, alongside the
                            // local path, so the row holds the full result rather than just the
                            // title.
                            result = GsonUtil.toJson(data)
                            // The timestamp is taken when the callback runs, in epoch
                            // milliseconds, not when the request was started.
                            time = System.currentTimeMillis()
                        }
                    )
                    act.startActivity(
                        Intent(act, Image2ObjResultAct::class.java).apply {
                            // The three extra keys are plain strings repeated on every branch;
                            // whatever screen reads them has to use the same spelling.
                            putExtra("result_type", mType)
                            putExtra("result_path", filePath)
                            putExtra("result_data", data)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, ImageDetectData::class.java)
        }
        RESULT_TYPE_BANK -> {
            DetectTxtTask<DetectBankData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectTxtBack<DetectBankData>() {
                override fun onSuccess(data: DetectBankData?) {
                    // The bank name of the result becomes the title; when the result object is
                    // null the fallback title is used instead, and a null data object takes the
                    // same path through the safe call.
                    val title = if (data?.result != null) data.result!!.bank_name else "识别失败"
                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        this.title = title
                        type = mType
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)

                    act.startActivity(
                        Intent(act, Image2TxtResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectBankData::class.java)
        }
        RESULT_TYPE_ID -> {
            DetectTxtTask<DetectIDData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectTxtBack<DetectIDData>() {
                override fun onSuccess(data: DetectIDData?) {
                    // Unlike the bank and object branches, the title here is a fixed label and is
                    // not taken from the recognised fields.
                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        title = "身份证"
                        // The stored type is RESULT_TYPE_ID, which matches mType on this branch.
                        type = RESULT_TYPE_ID
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)
                    act.startActivity(
                        Intent(act, Image2TxtResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectIDData::class.java)
        }
        // Web text and handwriting share one request and one model type, DetectWordData.
        RESULT_TYPE_NET_WORD, RESULT_TYPE_HAND_WRITE -> {

            DetectTxtTask<DetectWordData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectTxtBack<DetectWordData>() {
                override fun onSuccess(data: DetectWordData?) {

                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        title = "文字/手写字"
                        // The stored type is always the handwriting constant, so a scan started
                        // with RESULT_TYPE_NET_WORD is saved in history under
                        // RESULT_TYPE_HAND_WRITE, while the result screen still receives the
                        // original mType through the extra below.
                        type = RESULT_TYPE_HAND_WRITE
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)
                    act.startActivity(
                        Intent(act, Image2TxtResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectWordData::class.java)
        }
        RESULT_TYPE_QR -> {
            DetectTxtTask<DetectQRData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectTxtBack<DetectQRData>() {
                override fun onSuccess(data: DetectQRData?) {
                    // The QR branch likewise stores a fixed label and its own constant as the
                    // type, which equals mType here.
                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        title = "二维码"
                        type = RESULT_TYPE_QR
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)

                    act.startActivity(
                        Intent(act, Image2TxtResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectQRData::class.java)
        }
        // This type bypasses the task classes: a new TXDetect is created per call and given the
        // activity, path and DAO, so any history write and navigation for it happen inside
        // TXDetect, and image2Txt is not used.
        RESULT_TYPE_STUDENT -> TXDetect().detectBusinessCardOCR(act, filePath, resultDao)

        RESULT_TYPE_LICENCE -> {
            DetectTxtTask<DetectDriverData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectTxtBack<DetectDriverData>() {
                // The DAO call is made inline here, but the row is built and inserted before
                // navigation exactly as in the other branches, with a fixed title and mType as the
                // type.
                override fun onSuccess(data: DetectDriverData?) {
                    resultDao.insertHistoryItem(
                        ResultHistoryTableBean().apply {
                            localPath = filePath
                            title = "驾驶证"
                            type = mType
                            result = GsonUtil.toJson(data)
                            time = System.currentTimeMillis()
                        }
                    )
                    act.startActivity(
                        Intent(act, Image2TxtResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectDriverData::class.java)
        }
        // Plant, animal and fruit recognition all use DetectObjTask and open Image2ObjResultAct,
        // the same screen as the generic branch.
        RESULT_TYPE_PLANT -> {
            DetectObjTask<DetectPlantData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectObjBack<DetectPlantData>() {
                override fun onSuccess(data: DetectPlantData?) {
                    var title = "识别失败"
                    // The title is the name of the first entry in the result list; a null or empty
                    // list keeps the fallback title. For example, entries named "rose" and "tulip"
                    // give the title "rose".
                    if (null != data?.result && data.result!!.size > 0) {
                        title = data.result!![0].name
                    }
                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        this.title = title
                        type = mType
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)

                    act.startActivity(
                        Intent(act, Image2ObjResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectPlantData::class.java)
        }
        RESULT_TYPE_ANIMAL -> {
            DetectObjTask<DetectAnimalData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectObjBack<DetectAnimalData>() {
                override fun onSuccess(data: DetectAnimalData?) {
                    var title = "识别失败"
                    // Same title rule as the plant branch: only element 0 of the result list is
                    // consulted, and an empty list falls back.
                    if (null != data?.result && data.result!!.size > 0) {
                        title = data.result!![0].name
                    }
                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        this.title = title
                        type = mType
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)

                    act.startActivity(
                        Intent(act, Image2ObjResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectAnimalData::class.java)
        }
        RESULT_TYPE_FRUIT -> {
            DetectObjTask<DetectIngredientData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectObjBack<DetectIngredientData>() {
                override fun onSuccess(data: DetectIngredientData?) {
                    var title = "识别失败"
                    // Same first-entry rule again, applied to DetectIngredientData.
                    if (null != data?.result && data.result!!.size > 0) {
                        title = data.result!![0].name
                    }
                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        this.title = title
                        type = mType
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)

                    act.startActivity(
                        Intent(act, Image2ObjResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_path", filePath)
                            // On this branch alone the data extra is omitted when data is null, so
                            // the screen then finds no "result_data" key at all; the other
                            // branches always put the extra, null or not.
                            if (null != data) {
                                putExtra("result_data", data)
                            }
                        }
                    )
                }

                // Among the branches that build a task in this function, this is the only onFail
                // with a body: it shows the failure message as a toast, and nothing is stored or
                // opened.
                override fun onFail(msg: String?) {
                    ToastUtil.showToast(act, msg)
                }

            }, DetectIngredientData::class.java)
        }
        // The form type is handed to TXDetect like the other delegated types, with the DAO but
        // without image2Txt.
        RESULT_TYPE_FORM -> TXDetect().detectExcelOCR(act, filePath, resultDao)
        // Four document-style types share one text request and the DetectWordData model; they
        // differ only in the stored title and the mType passed on.
        RESULT_TYPE_PPT, RESULT_TYPE_WORD, RESULT_TYPE_FILE, RESULT_TYPE_BOOK -> {
            DetectTxtTask<DetectWordData>(
                act,
                filePath,
                image2Txt
            ).start(object : DetectTxtBack<DetectWordData>() {
                override fun onSuccess(data: DetectWordData?) {

                    val bean = ResultHistoryTableBean().apply {
                        localPath = filePath
                        // The title is chosen from mType. RESULT_TYPE_FILE has no case of its own
                        // and reaches the else label, and so would any other type if it were added
                        // to this branch's list.
                        title = when (mType) {
                            RESULT_TYPE_PPT -> "ppt"
                            RESULT_TYPE_WORD -> "word文档"
                            RESULT_TYPE_BOOK -> "书本"
                            else -> "各类文件"
                        }
                        // Unlike the handwriting branch, each of these four types is stored under
                        // its own mType, so history keeps them apart.
                        type = mType
                        result = GsonUtil.toJson(data)
                        time = System.currentTimeMillis()
                    }
                    resultDao.insertHistoryItem(bean)
                    act.startActivity(
                        Intent(act, Image2TxtResultAct::class.java).apply {
                            putExtra("result_type", mType)
                            putExtra("result_data", data)
                            putExtra("result_path", filePath)
                        }
                    )
                }

                override fun onFail(msg: String?) {}
            }, DetectWordData::class.java)
        }
        // Booklet and property certificates go to separate TXDetect methods, each with a new
        // TXDetect instance created just for that call.
        RESULT_TYPE_BOOKLET -> TXDetect().detectResidenceBookletOCR(
            act,
            filePath,
            resultDao
        )
        RESULT_TYPE_PROP -> TXDetect().detectPropOwnerCertOCR(
            act,
            filePath,
            resultDao
        )
        // The last three types are also delegated to TXDetect with only the activity, path and
        // DAO; in every delegated case what is stored and which screen opens is decided inside
        // TXDetect rather than here.
        RESULT_TYPE_CAR_LICENCE -> TXDetect().detectCarLicence(act, filePath, resultDao)
        RESULT_TYPE_PASSPORT -> TXDetect().detectPassportOCR(act, filePath, resultDao)
        RESULT_TYPE_WORK -> TXDetect().detectWork(act, filePath, resultDao)
    }

}
