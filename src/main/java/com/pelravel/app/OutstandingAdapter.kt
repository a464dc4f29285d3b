/*
 * Binds outstanding customers to rows that show the name, a meta line and the amount. submit swaps
 * in a whole new list and redraws every row. Each row's click passes its customer to the callback
 * given by the owner.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.util.Locale

class OutstandingAdapter(
    private val onClick: (OutstandingCustomer) -> Unit,
) : RecyclerView.Adapter<OutstandingAdapter.VH>() {

    private val items = mutableListOf<OutstandingCustomer>()
    private val currency: NumberFormat =
        NumberFormat.getCurrencyInstance(Locale("en", "IN")).apply { maximumFractionDigits = 0 }

    /**
     * Copies the given list into items, then redraws all rows with no item diffing.
     */
    fun submit(data: List<OutstandingCustomer>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_outstanding, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val c = items[position]
        holder.name.text = c.customerName
        // Joins only the non-blank parts with " · ", so pCode "P12", a blank route and 3 invoices
        // give "P12 · 3 bill(s)".
        holder.meta.text = buildString {
            if (c.pCode.isNotBlank()) append(c.pCode)
            if (c.routeName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(c.routeName)
            }
            if (c.invoiceCount > 0) {
                if (isNotEmpty()) append(" · ")
                append("${c.invoiceCount} bill(s)")
            }
        }
        holder.amount.text = currency.format(c.outstanding)
        // The listener is set again on every bind, so a recycled view reports the customer it
        // currently shows.
        holder.itemView.setOnClickListener { onClick(c) }
    }

    override fun getItemCount(): Int = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtShopName)
        val meta: TextView = view.findViewById(R.id.txtShopMeta)
        val amount: TextView = view.findViewById(R.id.txtShopAmount)
    }
}
