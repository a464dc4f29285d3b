/*
 * Binds FollowupCustomer rows into item_followup_customer views, showing the name, a meta line,
 * the formatted outstanding amount and an invoice summary, and routes four buttons to callbacks
 * supplied by the caller. Rows arrive through ListAdapter, and DIFF matches them by id and rebinds
 * when any field differs. The WhatsApp and call buttons are shown or hidden per row.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat

/**
 * The formatter is used only for the outstanding amount, and each callback receives the bound item
 * rather than its position.
 */
class FollowupAdapter(
    private val currency: NumberFormat,
    private val onWhatsApp: (FollowupCustomer) -> Unit,
    private val onCall: (FollowupCustomer) -> Unit,
    private val onDone: (FollowupCustomer) -> Unit,
    private val onDetails: (FollowupCustomer) -> Unit
) : ListAdapter<FollowupCustomer, FollowupAdapter.VH>(DIFF) {

    /**
     * Looks up all eight child views once per holder, so binding does no view searches.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtFollowupName)
        val meta: TextView = view.findViewById(R.id.txtFollowupMeta)
        val amount: TextView = view.findViewById(R.id.txtFollowupAmount)
        val inv: TextView = view.findViewById(R.id.txtFollowupInv)
        val whatsApp: MaterialButton = view.findViewById(R.id.btnFollowupWhatsApp)
        val call: MaterialButton = view.findViewById(R.id.btnFollowupCall)
        val done: MaterialButton = view.findViewById(R.id.btnFollowupDone)
        val details: MaterialButton = view.findViewById(R.id.btnFollowupDetails)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_followup_customer, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.name.text = item.customerName
        // Example: pCode P12, route North and reminder Weekly give "P12 · North · Weekly", and a
        // blank route drops its segment to give "P12 · Weekly".
        holder.meta.text = buildString {
            append(item.pCode)
            if (item.routeName.isNotBlank()) append(" · ").append(item.routeName)
            append(" · ").append(item.reminderTypeName)
        }
        holder.amount.text = currency.format(item.outstanding)
        // Invoice count and max age are passed to the string resource as format arguments, in that
        // order.
        holder.inv.text = holder.itemView.context.getString(
            R.string.followups_invoice_meta,
            item.invoiceCount,
            item.maxAgeDays
        )

        // Both branches set visibility because a recycled holder may still show the button from an
        // earlier row.
        if (item.whatsappUrl.isNotBlank()) {
            holder.whatsApp.visibility = View.VISIBLE
            holder.whatsApp.setOnClickListener { onWhatsApp(item) }
        } else {
            holder.whatsApp.visibility = View.GONE
        }

        // Only offer a call when the number has at least 10 digits
        val digits = item.mobile.filter { it.isDigit() }
        // For example, "(012) 345-6789" keeps ten digits, so the button shows.
        if (digits.length >= 10) {
            holder.call.visibility = View.VISIBLE
            holder.call.setOnClickListener { onCall(item) }
        } else {
            holder.call.visibility = View.GONE
        }

        // Done and details are always visible and are rebound on each bind, so they act on this
        // row's item.
        holder.done.setOnClickListener { onDone(item) }
        holder.details.setOnClickListener { onDetails(item) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FollowupCustomer>() {
            override fun areItemsTheSame(oldItem: FollowupCustomer, newItem: FollowupCustomer): Boolean {
                // The same id counts as the same customer, so DiffUtil updates or moves that row
                // instead of replacing it.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: FollowupCustomer, newItem: FollowupCustomer): Boolean {
                // Data class equality compares every field, so any change triggers a rebind.
                return oldItem == newItem
            }
        }
    }
}
