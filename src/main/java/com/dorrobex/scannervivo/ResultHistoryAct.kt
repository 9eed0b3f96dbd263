/*
 * Lists saved results of one type: the type and the page title come from the launching Intent,
 * ResultHistoryDao supplies the matching history entries, and HistoryAdapter renders them in a
 * vertical RecyclerView. After the list and the top bar are set up, showInterAd is called on the
 * AdSdk instance.
 */
package com.dorrobex.scannervivo

import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrobex.scannervivo.ad.AdSdk
import com.dorrobex.scannervivo.model.db.ResultHistoryDao
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.widget.QMUITopBar

class ResultHistoryAct : QMUIActivity() {
    companion object {
        val RESULT_TYPE = "HISTORY_RESULT_TYPE"
        val RESULT_TITLE = "HISTORY_RESULT_TITLE"
    }

    var type = 0
    var title = "历史记录"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_list_laout)
        // A missing extra falls back to type 0, and the fetched list is handed to the adapter
        // once, here in onCreate.
        type = intent.getIntExtra(RESULT_TYPE, 0)
        val pageTitle = intent.getStringExtra(RESULT_TITLE)
        var list = ResultHistoryDao(this).queryHistoryByType(type)
        findViewById<RecyclerView>(R.id.history_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.history_list).adapter = HistoryAdapter(list)

        // The top bar shows the RESULT_TITLE extra exactly as it was passed in.
        findViewById<QMUITopBar>(R.id.top_bar).setTitle(pageTitle).apply {
            setTextColor(Color.parseColor("#000000"))
        }
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    this@ResultHistoryAct
                    , R.drawable.ic_black_nav_back
                )
            )
            // The back button only finishes this activity.
            setOnClickListener {
                finish()
            }
        }

        AdSdk.getInstance().showInterAd(this, true)
    }
}
