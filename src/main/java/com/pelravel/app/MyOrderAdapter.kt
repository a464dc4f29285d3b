/*
 * Shows a list of order summaries in RecyclerView rows, one row per summary, using the
 * item_past_order layout. Each row gets an order-number label, the customer, a meta line, the
 * formatted total and a status label. Tapping a row passes that row's summary to onOpen. DIFF lets
 * ListAdapter compare a newly submitted list with the current one and update only the rows that
 * changed.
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

/** My orders: order #, customer, meta, total, status. */
class MyOrderAdapter(
    private val currency: NumberFormat,
    private val dateFmt: SimpleDateFormat,
    private val onOpen: (SalesOrderSummary) -> Unit,
) : ListAdapter<SalesOrderSummary, MyOrderAdapter.VH>(DIFF) {

    /**
     * Looks up the five row TextViews once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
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
        holder.billLabel.text = holder.itemView.context.getString(R.string.past_orders_order_id, row.orderId)
        holder.customer.text = row.customerName
        // The meta line joins the created-at label, the route (only if it is not null or blank)
        // and the item count with " · "; with no route it reads "date · items".
        holder.meta.text = buildString {
            append(myOrderCreatedAtLabel(row.createdAt, dateFmt))
            if (!row.routeName.isNullOrBlank()) {
                append(" · "); append(row.routeName)
            }
            append(" · ")
            append(holder.itemView.context.getString(R.string.past_orders_items, row.itemCount))
        }
        holder.amount.text = currency.format(row.totalAmount)
        holder.status.text = row.orderStatusLabel
        // The listener is replaced on every bind, so a recycled row always opens the summary it
        // currently shows.
        holder.itemView.setOnClickListener { onOpen(row) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<SalesOrderSummary>() {
            // Only positive order ids count as the same item, so rows whose orderId is 0 or
            // negative are never matched and are removed and re-added rather than updated in
            // place.
            override fun areItemsTheSame(oldItem: SalesOrderSummary, newItem: SalesOrderSummary): Boolean =
                oldItem.orderId == newItem.orderId && oldItem.orderId > 0

            override fun areContentsTheSame(oldItem: SalesOrderSummary, newItem: SalesOrderSummary): Boolean =
                oldItem == newItem
        }
    }
}
