/*
 * Shows past-order summaries in RecyclerView rows, one row per summary, using the item_past_order
 * layout. Each row shows a bill label, the customer, a meta line of created-at text, optional
 * route and item count, the formatted total and a status label. Tapping a row passes its summary
 * to onOpen. DIFF identifies rows by customer, bill number and bill date, and lets ListAdapter
 * animate only what changed.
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
import java.text.SimpleDateFormat

/** Past orders: bill label, customer, date/route/items, total, status badge. */
class OrderAdapter(
    private val currency: NumberFormat,
    private val dateFmt: SimpleDateFormat,
    private val onOpen: (SalesOrderSummary) -> Unit,
) : ListAdapter<SalesOrderSummary, OrderAdapter.VH>(DIFF) {

    /**
     * Caches the row's five TextViews once per inflated view, so rebinding a recycled row needs no
     * further lookups.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val billLabel: TextView = view.findViewById(R.id.txtOrderId)
        val customer: TextView = view.findViewById(R.id.txtOrderCustomer)
        val meta: TextView = view.findViewById(R.id.txtOrderMeta)
        val amount: TextView = view.findViewById(R.id.txtOrderAmount)
        val status: TextView = view.findViewById(R.id.txtOrderStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_past_order, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = getItem(position)
        // The bill label uses billNumber, not orderId.
        holder.billLabel.text = holder.itemView.context.getString(R.string.past_orders_bill_label, row.billNumber)
        holder.customer.text = row.customerName
        holder.meta.text = buildString {
            // The created-at text comes from the row's own createdAtLabel with the shared date
            // format.
            append(row.createdAtLabel(dateFmt))
            // The route and its " · " separator appear only when routeName is not null or blank.
            if (!row.routeName.isNullOrBlank()) {
                append(" · "); append(row.routeName)
            }
            append(" · ")
            append(holder.itemView.context.getString(R.string.past_orders_items, row.itemCount))
        }
        holder.amount.text = currency.format(row.totalAmount)
        holder.status.text = row.orderStatusLabel
        // The listener is reset on every bind, so a recycled row opens the summary it currently
        // shows.
        holder.itemView.setOnClickListener { onOpen(row) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<SalesOrderSummary>() {
            // Two rows count as the same order only when customerId, billNumber and billDate all
            // match, so a change to any of them is treated as a different item.
            override fun areItemsTheSame(oldItem: SalesOrderSummary, newItem: SalesOrderSummary): Boolean =
                oldItem.customerId == newItem.customerId && oldItem.billNumber == newItem.billNumber && oldItem.billDate == newItem.billDate

            // The contents check uses equals on the whole summary; any difference rebinds the row.
            override fun areContentsTheSame(oldItem: SalesOrderSummary, newItem: SalesOrderSummary): Boolean =
                oldItem == newItem
        }
    }
}
