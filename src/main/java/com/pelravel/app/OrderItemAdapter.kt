/*
 * Binds each order line to a row view, showing MRP, rate and scheme, the quantity with any free
 * quantity, and the line total. The activity supplies the currency formatter and an item list that
 * the adapter never changes.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat

class OrderItemAdapter(
    private val currency: NumberFormat,
    private val items: List<SalesOrderItem>
) : RecyclerView.Adapter<OrderItemAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtOrderLineName)
        val meta: TextView = view.findViewById(R.id.txtOrderLineMeta)
        val qty: TextView = view.findViewById(R.id.txtOrderLineQty)
        val total: TextView = view.findViewById(R.id.txtOrderLineTotal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_order_line, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name.text = item.productName
        holder.meta.text = buildString {
            // MRP is shown only when it is positive, and it carries its own trailing separator so
            // the rate follows directly.
            if (item.mrp > 0) {
                append("MRP ${currency.format(item.mrp)} · ")
            }
            // Falls back to ptr when price is zero or negative. For example, price 0 with ptr 45.5
            // shows the rate as 45.50 in the shared currency format.
            append("Rate ${currency.format(if (item.price > 0) item.price else item.ptr)}")
            if (item.schemePercent > 0) {
                append(" · ${item.schemePercent}% scheme")
            }
        }
        // The free quantity gets its own string only when it is positive; otherwise the simpler
        // quantity string is used.
        holder.qty.text = if (item.freeQty > 0) {
            holder.itemView.context.getString(R.string.past_orders_line_qty, item.qty, item.freeQty)
        } else {
            holder.itemView.context.getString(R.string.past_orders_line_qty_simple, item.qty)
        }
        // Shows the item's own total as received, not a value computed from rate and quantity.
        holder.total.text = currency.format(item.total)
    }

    override fun getItemCount(): Int = items.size
}
