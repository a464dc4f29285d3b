/*
 * Shows delivery orders in a RecyclerView, one past-order row each, and passes a tapped order to
 * onClick. Callers replace the whole list through submit, which redraws every row. Each bind fills
 * the five text views that VH finds once per row.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

internal class DeliveryOrderAdapter(
    private val currency: NumberFormat,
    private val dateFmt: DateFormat,
    private val onClick: (DeliveryOrder) -> Unit
) : RecyclerView.Adapter<DeliveryOrderAdapter.VH>() {

    private var items = emptyList<DeliveryOrder>()

    fun submit(list: List<DeliveryOrder>) {
        items = list
        // Without this full refresh, rows already on screen would keep the old data.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_past_order, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.idView.text = holder.itemView.context.getString(R.string.past_orders_order_id, item.id)
        holder.customerView.text = item.customerName
        holder.amountView.text = currency.format(item.totalAmount)
        holder.metaView.text = buildString {
            append(item.routeName)
            // The separator goes in only with the city, so a row with a blank city shows just the
            // route name.
            if (item.customerCity.isNotBlank()) { append(" · "); append(item.customerCity) }
            // This uses the delivery time, or the creation time if that is blank; with both blank,
            // the time part is left out.
            val d = item.deliveredAt.ifBlank { item.createdAt }
            if (d.isNotBlank()) { append(" · "); append(formatWhen(d)) }
        }
        holder.statusView.text = item.orderStatusLabel
        // The listener is set again on each bind, so a reused row reports the order it shows now.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    // Reformats a server timestamp for display; returns the raw value if it can't be parsed.
    private fun formatWhen(raw: String): String {
        return runCatching {
            // A 'T' separator becomes a space, and everything from the first dot on is cut off,
            // including fractional seconds and any zone after them, so the value fits the pattern
            // below.
            val clean = raw.replace('T', ' ').substringBefore('.')
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(clean)
            if (date != null) dateFmt.format(date) else raw
        }.getOrDefault(raw)
    }

    override fun getItemCount() = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val idView: TextView = view.findViewById(R.id.txtOrderId)
        val customerView: TextView = view.findViewById(R.id.txtOrderCustomer)
        val amountView: TextView = view.findViewById(R.id.txtOrderAmount)
        val metaView: TextView = view.findViewById(R.id.txtOrderMeta)
        val statusView: TextView = view.findViewById(R.id.txtOrderStatus)
    }
}
