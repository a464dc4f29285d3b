/*
 * Shows shop customers in a RecyclerView, one item_shop row each, and passes a tapped row's
 * customer to onClick. Callers give it whole lists through ListAdapter's submitList. DIFF then
 * pairs old and new rows by id and rebinds only the rows whose data changed. Each bind fills the
 * name, a metadata line built from the nonblank fields plus a setup status, and an optional mobile
 * number.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

internal class DeliveryShopAdapter(
    private val onClick: (DeliveryShopCustomer) -> Unit,
) : ListAdapter<DeliveryShopCustomer, DeliveryShopAdapter.VH>(DIFF) {

    companion object {
        /**
         * A customer with the same id counts as the same row, so an edited customer is updated in
         * place. Content is compared with data class equality, so a change to any field causes a
         * rebind.
         */
        private val DIFF = object : DiffUtil.ItemCallback<DeliveryShopCustomer>() {
            override fun areItemsTheSame(oldItem: DeliveryShopCustomer, newItem: DeliveryShopCustomer) =
                oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: DeliveryShopCustomer, newItem: DeliveryShopCustomer) =
                oldItem == newItem
        }
    }

    /**
     * The views are looked up once when a holder is created, not again on every bind.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtShopName)
        val meta: TextView = view.findViewById(R.id.txtShopMeta)
        val mobile: TextView = view.findViewById(R.id.txtShopMobile)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_shop, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.name.text = item.customerName
        // Joins the nonblank pCode, routeName and city with a middle dot. For example, pCode P1, a
        // blank route and city X give "P1 · X · " followed by the status.
        holder.meta.text = buildString {
            if (item.pCode.isNotBlank()) append(item.pCode)
            if (item.routeName.isNotBlank()) {
                if (isNotEmpty()) append(" \u00b7 ")
                append(item.routeName)
            }
            if (item.city.isNotBlank()) {
                if (isNotEmpty()) append(" \u00b7 ")
                append(item.city)
            }
            // The separator is added only when text comes before it, so if all three fields are
            // blank the line holds just the status.
            if (isNotEmpty()) append(" \u00b7 ")
            // Setup status: ready, missing photo, or missing location
            append(
                when {
                    item.hasLocation && item.hasPhoto -> holder.itemView.context.getString(R.string.delivery_shop_ready)
                    // Location is checked first, so a customer with a photo but no location still
                    // falls to the needs-location text.
                    item.hasLocation -> holder.itemView.context.getString(R.string.delivery_shop_needs_photo)
                    else -> holder.itemView.context.getString(R.string.delivery_shop_needs_location)
                },
            )
        }
        // Both branches set the visibility because a recycled holder keeps the previous row's
        // state.
        if (item.mobile.isNotBlank()) {
            holder.mobile.visibility = View.VISIBLE
            holder.mobile.text = item.mobile
        } else {
            holder.mobile.visibility = View.GONE
        }
        // The listener is set again on every bind so that a reused row reports its current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
