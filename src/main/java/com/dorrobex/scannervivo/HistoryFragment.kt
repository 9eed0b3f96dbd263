/*
 * Shows a fixed two-column grid of history categories, each with an icon and a label. The
 * companion HISTORY_LIST supplies the entries, and the nested adapter binds them into
 * item_new_history rows. Each holder loads its icon with Glide. On tap, it opens ResultHistoryAct
 * with the category's result type and name as extras.
 */
package com.dorrobex.scannervivo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BANK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_BOOK
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FILE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_FORM
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_HAND_WRITE
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_ID
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_PASSPORT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_STUDENT
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORD
import com.dorrobex.scannervivo.Image2TxtResultAct.Companion.RESULT_TYPE_WORK
import com.dorrobex.scannervivo.model.HistoryItem

class HistoryFragment : Fragment() {
    companion object {
        /**
         * Holds ten categories in grid order, and each pairs an icon drawable, a display label and
         * an Image2TxtResultAct result type constant. It is a shared mutable list, so changes to
         * it affect the adapter that reads it.
         */
        val HISTORY_LIST = mutableListOf(HistoryItem(R.drawable.img_history_word, "word文档", RESULT_TYPE_WORD), HistoryItem(R.drawable.img_history_excel, "excel表格", RESULT_TYPE_FORM), HistoryItem(R.drawable.img_history_words, "文字", RESULT_TYPE_HAND_WRITE), HistoryItem(R.drawable.img_history_id, "身份证", RESULT_TYPE_ID),
            HistoryItem(R.drawable.img_history_student, "学生证", RESULT_TYPE_STUDENT), HistoryItem(R.drawable.img_history_passport, "护照", RESULT_TYPE_PASSPORT), HistoryItem(R.drawable.img_history_bank, "银行卡", RESULT_TYPE_BANK), HistoryItem(R.drawable.img_history_work, "工作证", RESULT_TYPE_WORK), HistoryItem(R.drawable.img_history_book, "书本", RESULT_TYPE_BOOK),
            HistoryItem(R.drawable.img_history_file, "各类文件", RESULT_TYPE_FILE))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragmnet_history_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        // Two spans, so the ten entries fill five rows.
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(view.context, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = HistoryAdapter(HISTORY_LIST)
    }

    /**
     * Binding and counting read HISTORY_LIST directly, not the list passed in, so the grid shows
     * the companion entries.
     */
    class HistoryAdapter(var list: List<HistoryItem>) : RecyclerView.Adapter<HistoryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
            return HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_history, parent, false))
        }

        override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
            holder.setData(HISTORY_LIST[position])
        }

        override fun getItemCount(): Int {
            return HISTORY_LIST.size
        }

    }

    class HistoryHolder(var view: View) : RecyclerView.ViewHolder(view) {
        fun setData(item: HistoryItem) {
            view.let {
                // The icon is resolved to a Drawable first, and Glide loads that object into
                // iv_cover.
                Glide.with(it).load(ContextCompat.getDrawable(view.context, item.icon)).into(it.findViewById<ImageView>(R.id.iv_cover))
                // The listener is reset on every bind, so a recycled row opens the category it
                // currently shows.
                it.setOnClickListener { view ->
                    var context = view.context
                    var intent = Intent(view.context, ResultHistoryAct::class.java)
                    // The type and label travel under ResultHistoryAct's keys, and the label is
                    // passed as the title.
                    intent.putExtra(ResultHistoryAct.RESULT_TYPE, item.type)
                    intent.putExtra(ResultHistoryAct.RESULT_TITLE, item.name)
                    // Starts the activity from the row view's context, with no extra options.
                    ContextCompat.startActivity(context, intent, null)
                }
            }
        }
    }
}
