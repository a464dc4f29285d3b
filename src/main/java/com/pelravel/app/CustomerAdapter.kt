/*
 * Binds coverage customers into list rows and sends each button click to a callback supplied by
 * the caller. On every bind, onBindViewHolder sets the text, visibility and listeners, because
 * holders are reused across rows. The status and the setup flags (readyForVisit, hasGps, hasPhoto)
 * together decide the setup hint and the mark-visit button. DIFF lets a submitted list redraw only
 * the rows that changed.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.util.CoilUtils
import com.google.android.material.button.MaterialButton

class CustomerAdapter(
    private val onNavigate: (CoverageCustomer) -> Unit,
    private val onCall: (CoverageCustomer) -> Unit,
    private val onMarkVisit: (CoverageCustomer) -> Unit,
    private val onChangeReason: (CoverageCustomer) -> Unit,
    private val onSetupLocation: (CoverageCustomer) -> Unit,
    private val onPlaceOrder: (CoverageCustomer) -> Unit,
    private val onOutstanding: (CoverageCustomer) -> Unit,
    private val statusLabel: (String) -> String
) : ListAdapter<CoverageCustomer, CustomerAdapter.VH>(DIFF) {

    /**
     * Looks up each row view once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.imgCovShop)
        val name: TextView = view.findViewById(R.id.txtCovCustomerName)
        val meta: TextView = view.findViewById(R.id.txtCovCustomerMeta)
        val setup: TextView = view.findViewById(R.id.txtCovSetup)
        val status: TextView = view.findViewById(R.id.txtCovStatus)
        val navigate: MaterialButton = view.findViewById(R.id.btnCovNavigate)
        val call: MaterialButton = view.findViewById(R.id.btnCovCall)
        val order: MaterialButton = view.findViewById(R.id.btnCovOrder)
        val outstanding: MaterialButton = view.findViewById(R.id.btnCovOutstanding)
        val markVisit: MaterialButton = view.findViewById(R.id.btnCovMarkVisit)
        val changeReason: MaterialButton = view.findViewById(R.id.btnCovChangeReason)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_coverage_customer, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val ctx = holder.itemView.context
        // Prefixes the sequence number; for example, sequenceNo 3 and name Shop give "3. Shop".
        holder.name.text = "${item.sequenceNo}. ${item.customerName}"
        // Adds the middot only when both city and mobile are present; a blank city leaves just the
        // mobile, and both blank leave the text empty.
        holder.meta.text = buildString {
            if (item.city.isNotBlank()) append(item.city)
            if (item.mobile.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(item.mobile)
            }
        }
        holder.status.text = statusLabel(item.status)
        if (item.shopImageUrl.isNotBlank()) {
            ShopPhotoLoader.bind(holder.photo, item.id, item.shopImageUrl)
        } else {
            // Cancels any load still pending on this reused ImageView before the placeholder is
            // set, so an earlier row's photo cannot arrive here later.
            CoilUtils.dispose(holder.photo)
            holder.photo.setImageResource(R.drawable.ic_product_placeholder)
        }
        when {
            // Branch order matters: readyForVisit hides the hint whatever the flags are, the
            // !hasGps branch is reached only when a photo exists, and a row with both GPS and
            // photo that is not ready falls to else.
            item.readyForVisit -> holder.setup.visibility = View.GONE
            !item.hasGps && !item.hasPhoto -> {
                holder.setup.visibility = View.VISIBLE
                holder.setup.text = ctx.getString(R.string.coverage_setup_gps_photo)
            }
            item.hasGps && !item.hasPhoto -> {
                holder.setup.visibility = View.VISIBLE
                holder.setup.text = ctx.getString(R.string.coverage_setup_photo)
            }
            !item.hasGps -> {
                holder.setup.visibility = View.VISIBLE
                holder.setup.text = ctx.getString(R.string.coverage_setup_gps)
            }
            else -> holder.setup.visibility = View.GONE
        }
        val pending = item.status == "pending"
        // Changing the reason is offered only once the status is no longer pending, the opposite
        // of the mark-visit button below.
        holder.changeReason.visibility = if (!pending) View.VISIBLE else View.GONE
        // Requires both coordinates; the click listener is still attached, but a disabled button
        // does not fire it.
        holder.navigate.isEnabled = item.latitude != null && item.longitude != null

        val digits = item.mobile.filter { it.isDigit() }
        // Counts digits only, so "(555) 010-2030" gives 10 and shows the button, while a 7-digit
        // number hides it.
        if (digits.length >= 10) {
            holder.call.visibility = View.VISIBLE
            holder.call.setOnClickListener { onCall(item) }
        } else {
            holder.call.visibility = View.GONE
        }

        holder.navigate.setOnClickListener { onNavigate(item) }
        holder.order.setOnClickListener { onPlaceOrder(item) }
        holder.outstanding.setOnClickListener { onOutstanding(item) }
        holder.changeReason.setOnClickListener { onChangeReason(item) }

        // Non-pending rows hide the button. Pending rows that are not ready send it to location
        // setup, with the add-photo label when GPS exists but the photo is missing. Ready pending
        // rows mark the visit.
        if (!pending) {
            holder.markVisit.visibility = View.GONE
        } else if (!item.readyForVisit) {
            holder.markVisit.visibility = View.VISIBLE
            holder.markVisit.isEnabled = true
            holder.markVisit.text = if (item.hasGps && !item.hasPhoto) {
                ctx.getString(R.string.coverage_add_photo)
            } else {
                ctx.getString(R.string.shop_location_setup_cta)
            }
            holder.markVisit.setOnClickListener { onSetupLocation(item) }
        } else {
            holder.markVisit.visibility = View.VISIBLE
            holder.markVisit.isEnabled = true
            holder.markVisit.text = ctx.getString(R.string.coverage_mark_visit)
            holder.markVisit.setOnClickListener { onMarkVisit(item) }
        }
    }

    companion object {
        /**
         * Rows are matched by id and redrawn only when equals reports a difference.
         */
        private val DIFF = object : DiffUtil.ItemCallback<CoverageCustomer>() {
            override fun areItemsTheSame(oldItem: CoverageCustomer, newItem: CoverageCustomer) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: CoverageCustomer, newItem: CoverageCustomer) = oldItem == newItem
        }
    }
}
