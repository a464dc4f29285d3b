/*
 * Shows ShopCustomer rows in a RecyclerView, inflating item_shop for each holder and passing taps
 * to the onClick callback. Whole lists arrive through ListAdapter, and DIFF matches rows by id and
 * then by full data equality to decide which rows move or need rebinding.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

internal class ShopAdapter(
    private val onClick: (ShopCustomer) -> Unit,
) : ListAdapter<ShopCustomer, ShopAdapter.VH>(DIFF) {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtShopName)
        val meta: TextView = view.findViewById(R.id.txtShopMeta)
        val mobile: TextView = view.findViewById(R.id.txtShopMobile)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.name.text = item.customerName
        // Joins code, route and city with a middle-dot separator and skips blank parts. For
        // example, a blank code with route R1 and city C gives "R1 · C".
        holder.meta.text = buildString {
            if (item.pCode.isNotBlank()) append(item.pCode)
            if (item.routeName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(item.routeName)
            }
            if (item.city.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(item.city)
            }
        }
        // Visibility is set in both branches because a recycled holder may still carry the state
        // of an earlier row.
        if (item.mobile.isNotBlank()) {
            holder.mobile.visibility = View.VISIBLE
            holder.mobile.text = item.mobile
        } else {
            holder.mobile.visibility = View.GONE
        }
        // The listener captures the item bound here, so each bind replaces it.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ShopCustomer>() {
            override fun areItemsTheSame(oldItem: ShopCustomer, newItem: ShopCustomer): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ShopCustomer, newItem: ShopCustomer): Boolean =
                oldItem == newItem
        }
    }
}
