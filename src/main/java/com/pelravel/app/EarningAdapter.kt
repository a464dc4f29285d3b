/*
 * Shows earning rows in a RecyclerView. Lists given to submitList are diffed first by row id and
 * then by full data-class equality, so only changed rows rebind. Each bound row fills four text
 * views, and all money values go through one shared currency formatter.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.util.Locale

class EarningAdapter :
    ListAdapter<EarningRow, EarningAdapter.VH>(EARNING_DIFF) {

    companion object {
        private val EARNING_DIFF = object : DiffUtil.ItemCallback<EarningRow>() {
            // A matching id marks the same entry, so an edited or moved row animates in place
            // instead of being removed and re-added.
            override fun areItemsTheSame(oldItem: EarningRow, newItem: EarningRow) =
                oldItem.id == newItem.id

            // Data-class equality compares every field, so a change to any of them, even
            // createdAt, triggers a rebind.
            override fun areContentsTheSame(oldItem: EarningRow, newItem: EarningRow) =
                oldItem == newItem
        }
    }

    /**
     * Indian English currency with no decimals, so 1234.6 displays as 1,235 with the rupee sign.
     */
    private val currency: NumberFormat =
        NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { maximumFractionDigits = 0 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_earning, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = getItem(position)
        holder.label.text = row.label
        holder.amount.text = currency.format(row.amount)
        holder.desc.text = row.description

        // When orderAmount is null, the meta line ends right after the status.
        val orderPart = row.orderAmount?.let { " · order ${currency.format(it)}" } ?: ""
        holder.meta.text = "${row.createdAt} · ${row.status}$orderPart"
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.txtEarningLabel)
        val amount: TextView = view.findViewById(R.id.txtEarningAmount)
        val desc: TextView  = view.findViewById(R.id.txtEarningDesc)
        val meta: TextView  = view.findViewById(R.id.txtEarningMeta)
    }
}
