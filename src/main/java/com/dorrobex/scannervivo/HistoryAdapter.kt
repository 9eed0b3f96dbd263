/*
 * Adapts a list of ResultHistoryTableBean records to a RecyclerView, inflating one item_history
 * row per record and passing that record to the holder's setData.
 */
package com.dorrobex.scannervivo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrobex.scannervivo.model.db.ResultHistoryTableBean

/**
 * Reassigning list does not redraw rows until the adapter is notified of the change.
 */
class HistoryAdapter(var list: List<ResultHistoryTableBean>) : RecyclerView.Adapter<HistoryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        return HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
