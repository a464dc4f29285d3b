/*
 * Shows customer search rows in a RecyclerView and reports taps through onPick. The meta line is
 * hidden when it is blank. ListAdapter compares each newly submitted list using DIFF and rebinds
 * only the rows it reports as changed.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

internal class CustomerSearchAdapter(
    private val onPick: (CustomerSearchPicker.CustomerSearchRow) -> Unit,
) : ListAdapter<CustomerSearchPicker.CustomerSearchRow, CustomerSearchAdapter.VH>(DIFF) {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtCustomerSearchName)
        val meta: TextView = view.findViewById(R.id.txtCustomerSearchMeta)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_customer_search_row, parent, false),
        )

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = getItem(position)
        holder.name.text = row.name
        // Visibility is set in both branches because view holders are recycled. Without that, a
        // GONE left over from a blank row would hide the meta text of a later row.
        if (row.meta.isBlank()) {
            holder.meta.visibility = View.GONE
        } else {
            holder.meta.visibility = View.VISIBLE
            holder.meta.text = row.meta
        }
        // The listener captures the row bound at this moment, and each rebind replaces it.
        holder.itemView.setOnClickListener { onPick(row) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CustomerSearchPicker.CustomerSearchRow>() {
            override fun areItemsTheSame(
                oldItem: CustomerSearchPicker.CustomerSearchRow,
                newItem: CustomerSearchPicker.CustomerSearchRow,
            ) = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: CustomerSearchPicker.CustomerSearchRow,
                newItem: CustomerSearchPicker.CustomerSearchRow,
            ) = oldItem == newItem
        }
    }
}
