/*
 * Shows a fixed list of SalesOrderItem entries as item_order_line rows in a RecyclerView,
 * formatting money with the given NumberFormat. onCreateViewHolder inflates a row, VH looks up its
 * four TextViews once, and onBindViewHolder fills them for the item at each position.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.NumberFormat

// Line-items inside a delivery-detail card. Each row shows the product name, quantity
// (with free quantity if any), total, and an "MRP · Rate" line.
internal class DeliveryItemAdapter(
    private val currency: NumberFormat,
    private val items: List<SalesOrderItem>
) : RecyclerView.Adapter<DeliveryItemAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtOrderLineName)
        val meta: TextView = view.findViewById(R.id.txtOrderLineMeta)
        val qty: TextView = view.findViewById(R.id.txtOrderLineQty)
        val total: TextView = view.findViewById(R.id.txtOrderLineTotal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_line, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name.text = item.productName
        val meta = buildString {
            // The MRP prefix appears only for a positive mrp; otherwise the line starts directly
            // with Rate.
            if (item.mrp > 0) append("MRP ${currency.format(item.mrp)} · ")
            // Falls back to ptr when price is zero or negative, e.g. price 0.0 and ptr 42.5 shows
            // Rate with 42.5 formatted.
            val rate = if (item.price > 0) item.price else item.ptr
            append("Rate ${currency.format(rate)}")
        }
        holder.meta.text = meta
        // Include the free quantity only when there is one.
        holder.qty.text = if (item.freeQty > 0) {
            holder.itemView.context.getString(R.string.past_orders_line_qty, item.qty, item.freeQty)
        } else {
            holder.itemView.context.getString(R.string.past_orders_line_qty_simple, item.qty)
        }
        holder.total.text = currency.format(item.total)
    }

    override fun getItemCount(): Int = items.size
}
