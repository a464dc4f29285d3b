/*
 * Shows cart lines as editable rows, each with name, MRP and rate, line total, and quantity, free
 * quantity and scheme fields. When any of the three fields loses focus, all three are parsed
 * together through OrderPricing.parseLineInput, and a valid result goes to onLineEdited along with
 * the row's line. The remove button passes the line to onRemove. Rows change only when the caller
 * calls submit with a new list, and because holders are reused, each bind re-keys the holder and
 * replaces its listeners.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.text.NumberFormat

internal class PlaceOrderCartAdapter(
    private val currency: NumberFormat,
    private val onLineEdited: (OrderPricing.CartLine, OrderPricing.LineInput) -> Boolean,
    private val onRemove: (OrderPricing.CartLine) -> Unit
) : RecyclerView.Adapter<PlaceOrderCartAdapter.VH>() {
    /**
     * Copy of the lines last passed to submit; it is replaced whole on each submit.
     */
    private val items = mutableListOf<OrderPricing.CartLine>()

    fun submit(data: List<OrderPricing.CartLine>) {
        // There is no diffing, so every row is rebound on each submit.
        items.clear(); items.addAll(data); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_place_order_cart, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(items[position], currency, onLineEdited, onRemove)

    override fun getItemCount(): Int = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.txtCartLineName)
        private val meta: TextView = view.findViewById(R.id.txtCartLineMeta)
        private val total: TextView = view.findViewById(R.id.txtCartLineTotal)
        private val qtyInput: TextInputEditText = view.findViewById(R.id.inputCartQty)
        private val freeInput: TextInputEditText = view.findViewById(R.id.inputCartFreeQty)
        private val schemeInput: TextInputEditText = view.findViewById(R.id.inputCartScheme)
        private val remove: MaterialButton = view.findViewById(R.id.btnCartRemove)
        /**
         * lineKey of the line this holder currently shows; a focus listener commits only while
         * this still equals the key of the line it was made for.
         */
        private var boundKey: String? = null
        /**
         * True while the fields are being filled from the line, so a focus loss in that window
         * does not commit.
         */
        private var suppressCommit = false

        fun bind(
            line: OrderPricing.CartLine,
            currency: NumberFormat,
            onLineEdited: (OrderPricing.CartLine, OrderPricing.LineInput) -> Boolean,
            onRemove: (OrderPricing.CartLine) -> Unit
        ) {
            // Set before any setText, so a listener left from an earlier bind fails its key check
            // and cannot commit the new text against the old line.
            boundKey = line.lineKey
            suppressCommit = true
            name.text = line.productName
            meta.text = buildString {
                // The MRP part is left out when mrp is 0 or less, so the row shows only "Rate …".
                if (line.mrp > 0) append("MRP ${currency.format(line.mrp)} · ")
                append("Rate ${currency.format(line.finalRate)}")
            }
            total.text = currency.format(line.lineTotal)
            qtyInput.setText(line.qty.toString())
            freeInput.setText(line.freeQty.toString())
            schemeInput.setText(formatScheme(line.schemePercent))
            suppressCommit = false

            qtyInput.onFocusChangeListener = null
            freeInput.onFocusChangeListener = null
            schemeInput.onFocusChangeListener = null

            // Invalid input is ignored and the line stays unchanged.
            val commit: () -> Unit = commit@{
                val input = OrderPricing.parseLineInput(
                    qtyInput.text?.toString().orEmpty(),
                    freeInput.text?.toString().orEmpty(),
                    schemeInput.text?.toString().orEmpty()
                ) ?: return@commit
                // The Boolean result is not used here; the row text changes only when the caller
                // submits an updated list.
                onLineEdited(line, input)
            }
            // One listener is shared by all three fields and commits on blur only.
            val focusListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && boundKey == line.lineKey && !suppressCommit) commit()
            }
            qtyInput.onFocusChangeListener = focusListener
            freeInput.onFocusChangeListener = focusListener
            schemeInput.onFocusChangeListener = focusListener

            // The click captures the line from this bind.
            remove.setOnClickListener { onRemove(line) }
        }

        /**
         * Whole values print without a decimal part, for example 5.0 gives "5", while 2.5 stays
         * "2.5".
         */
        private fun formatScheme(value: Double): String =
            if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()
    }
}
