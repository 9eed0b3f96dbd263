/*
 * Acts as the app's home screen, starting each recognition flow from a grid of buttons. Most
 * buttons open CameraActivity and pass two extras: a RESULT_TYPE_* code, and an Image2Txt that
 * holds an endpoint address and a display label. The local-album button picks one image and sends
 * it to scanLocal. scanLocal uploads the image for object detection, records a history row through
 * ResultHistoryDao, then opens Image2ObjResultAct. The compose button picks two images and hands
 * them to IDComposeActivity. The field resultType is shared between the click handlers and the
 * album callback, so every handler must set it before opening the album.
 */
package com.dorrobex.scannervivo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bykv.vk.openvk.TTNtExpressObject
import com.dorrobex.scannervivo.Image2ObjResultAct.Companion.RESULT_TYPE_GENERIC_LOCAL
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BANK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FILE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FORM
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_GENERIC
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_ID
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_NET_WORD
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PASSPORT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_STUDENT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORD
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORK
import com.dorrobex.scannervivo.ad.AdSdk
import com.dorrobex.scannervivo.model.Image2Txt
import com.dorrobex.scannervivo.model.ImageDetectData
import com.dorrobex.scannervivo.model.db.ResultHistoryDao
import com.dorrobex.scannervivo.model.db.ResultHistoryTableBean
import com.dorrobex.scannervivo.net.DetectObjBack
import com.dorrobex.scannervivo.net.DetectObjTask
import com.dorrobex.scannervivo.net.Url
import com.dorrobex.scannervivo.utils.GlideEngine
import com.dorrobex.scannervivo.v2.util.ToastUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import rxhttp.wrapper.utils.GsonUtil

class HomeFragment : Fragment() {
    /**
     * Mode flag that the album callback reads: 0 sends the picked image to single-image detection,
     * and any other value means two-image compose. Each click handler writes it first, so the
     * callback always follows the button pressed most recently.
     */
    private var resultType: Int = 0
    /**
     * Stays null until onCreate runs; the insert in scanLocal uses a safe call, so no history row
     * is written while it is null.
     */
    var resultDao: ResultHistoryDao? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated installs any click handler, so the DAO already exists
        // when a selection can reach scanLocal.
        resultDao = ResultHistoryDao(this.activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_layout, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uploads the file at filePath to the endpoint from Url.getAdvancedGeneral() and parses the
     * reply as ImageDetectData. Only onSuccess writes history and navigates, and it uses the same
     * path and type code for both the history row and the intent.
     */
    private fun scanLocal(filePath: String) {
        DetectObjTask<ImageDetectData>(
            requireActivity(),
            filePath,
            Url.getAdvancedGeneral()
        ).start(object : DetectObjBack<ImageDetectData>() {
            override fun onSuccess(data: ImageDetectData?) {
                // Falls back to the fixed failure title when the result is null or empty. Only
                // element 0 is read.
                val title =
                    if (data?.result != null && data.result.isNotEmpty()) data.result[0].keyword
                    else "识别失败"
                // The row keeps the whole reply serialized as JSON, not just the title, together
                // with the local path and the generic-local type code.
                val historyRecordItem = ResultHistoryTableBean()
                historyRecordItem.localPath = filePath
                historyRecordItem.title = title
                historyRecordItem.type = RESULT_TYPE_GENERIC_LOCAL
                historyRecordItem.result = GsonUtil.toJson(data)
                // The timestamp is epoch milliseconds taken when the reply arrives, not when the
                // picture was taken.
                historyRecordItem.time = System.currentTimeMillis()
                resultDao?.insertHistoryItem(historyRecordItem)
                // The history insert runs before navigation. The result screen gets the parsed
                // data directly as an extra, which requires ImageDetectData to be Parcelable or
                // Serializable for putExtra to accept it.
                startActivity(
                    Intent(this@HomeFragment.activity as Context, Image2ObjResultAct::class.java).apply {
                        putExtra("result_type", RESULT_TYPE_GENERIC_LOCAL)
                        putExtra("result_path", filePath)
                        putExtra("result_data", data)
                    }
                )
            }

            // On a failure nothing is saved and no screen opens; the message is shown.
            override fun onFail(msg: String?) {
                ToastUtil.showToast(this@HomeFragment.activity, msg)
            }
        }, ImageDetectData::class.java)
    }

    /**
     * Opens an image-only gallery that allows up to maxCnt selections, with a default of 1. What
     * happens to the selection depends on resultType at the time the callback fires. For example,
     * the compose button calls openAlbum(2) after setting resultType to 1.
     */
    fun openAlbum(maxCnt: Int = 1) {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxCnt)
            .isPreviewVideo(false).imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // In mode 0 only the first selected path is used, even if more images were
                    // picked.
                    if (resultType == 0) {
                        val path = result[0]!!.realPath
                        scanLocal(path)
                    } else if (result.size == 2) {
                        startActivity(
                            Intent(
                                this@HomeFragment.activity as Context,
                                IDComposeActivity::class.java
                            ).apply {
                                putExtra(IDComposeActivity.FRONT, result[0]!!.realPath)
                                putExtra(IDComposeActivity.BACK, result[1]!!.realPath)
                            }
                        )
                    } else {
                        ToastUtil.showToast(this@HomeFragment.activity, "请选两张图片!")
                    }
                }

                // A cancelled pick does nothing, and resultType keeps its value until the next
                // button click overwrites it.
                override fun onCancel() {
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the non-zero mode before opening the album, so the callback sends the two picks to
        // IDComposeActivity instead of scanLocal.
        view.findViewById<ImageView>(R.id.iv_compose_id).setOnClickListener {
            resultType = 1
            openAlbum(2)
        }
        // Every camera button follows the same pattern: reset resultType to 0, then start
        // CameraActivity with a type code and an Image2Txt. The table button uses its own form
        // endpoint rather than the general text one.
        view.findViewById<ImageView>(R.id.cell_excel).setOnClickListener {
            resultType = 0
            // activity?.let makes a click that arrives after the fragment is detached start
            // nothing.
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_FORM)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/form", "表格识别"))
                    }
                )
            }
        }
        // Uses mode 0 with a single selection, so the picked image goes straight to scanLocal.
        view.findViewById<ImageView>(R.id.iv_local).setOnClickListener {
            resultType = 0
            openAlbum()
        }
        // This button uses the same RESULT_TYPE_GENERIC object-recognition endpoint that scanLocal
        // uploads to, but reaches it through the camera instead of the album.
        view.findViewById<ImageView>(R.id.iv_shot).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        // Unlike the other camera buttons, this one takes its Image2Txt (object
                        // recognition) from Url rather than building one here.
                        putExtra("data_key_type", RESULT_TYPE_GENERIC)
                        putExtra("data_key_data", Url.getAdvancedGeneral())
                    }
                )
            }
        }
        view.findViewById<ImageView>(R.id.cell_word).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_WORD)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "文字识别"))
                    }
                )
            }
        }
        // The ID-card button uses a dedicated ID-card endpoint, different from the general text
        // endpoint shared by most other buttons.
        view.findViewById<ImageView>(R.id.cell_id).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_ID)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/idcard", "身份证"))
                    }
                )
            }
        }
        // The student card, work card, book, file, passport and text-extraction buttons all send
        // the same general text endpoint. They differ only in their type code and label, so
        // CameraActivity must use the type code to tell them apart.
        view.findViewById<ImageView>(R.id.cell_student).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_STUDENT)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "学生证"))
                    }
                )
            }
        }
        // The bank-card button uses its own bank-card endpoint.
        view.findViewById<ImageView>(R.id.cell_bank).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_BANK)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard", "银行卡"))
                    }
                )
            }
        }
        view.findViewById<ImageView>(R.id.iv_get_word).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_NET_WORD)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "文字提取"))
                    }
                )
            }
        }
        view.findViewById<ImageView>(R.id.cell_work).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_WORK)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "工作证"))
                    }
                )
            }
        }
        view.findViewById<ImageView>(R.id.cell_book).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_BOOK)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "书本"))
                    }
                )
            }
        }
        view.findViewById<ImageView>(R.id.cell_file).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_FILE)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "各类文件"))
                    }
                )
            }
        }
        view.findViewById<ImageView>(R.id.cell_passport).setOnClickListener {
            resultType = 0
            this@HomeFragment.activity?.let {
                it.startActivity(
                    Intent(this@HomeFragment.activity as Context, CameraActivity::class.java).apply {
                        putExtra("data_key_type", RESULT_TYPE_PASSPORT)
                        putExtra("data_key_data", Image2Txt("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic", "护照"))
                    }
                )
            }
        }
        // Requests feed ads for this screen. The callback fills at most two containers, however
        // many items come back.
        AdSdk.getInstance()
            .loadFeed(this@HomeFragment.activity, true, 2, object : AdSdk.OnAdListInterface {
                override fun onAd(list: List<TTNtExpressObject>) {
                    // A reply that arrives after onDestroyView has no view to fill and is dropped.
                    val root = this@HomeFragment.view ?: return
                    // Each ad view is added to its container before render() is called. An empty
                    // list leaves both containers untouched.
                    if (list.size > 0) {
                        val ad = list[0]
                        val container = root.findViewById<FrameLayout>(R.id.ad_container1)
                        container.addView(ad.expressNtView)
                        ad.render()
                    }
                    // With a list of three ads, items 0 and 1 fill the two containers and item 2
                    // is ignored.
                    if (list.size > 1) {
                        val ad2 = list[1]
                        val container2 = root.findViewById<FrameLayout>(R.id.ad_container2)
                        container2.addView(ad2.expressNtView)
                        ad2.render()
                    }
                }
            })
    }
}
