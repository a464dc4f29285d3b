/*
 * Binds a read-only text field to a tap-to-open dialog for choosing one customer from a bound
 * list, or an all-customers entry with id 0. Taps on the field or the end icon pass a lifecycle
 * check, then build a dialog whose rows come from the current customers and are filtered again on
 * every keystroke. Choosing a different row updates selectedCustomerId, the shown label and the
 * onSelected callback, while choosing the current row only closes the dialog. Until bindCustomers
 * supplies a list, every id shows the all-customers label.
 */
package com.pelravel.app

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Reusable searchable customer picker for a read-only [TextInputEditText] display.
 * Opens a filter dialog on tap of the field or the layout's end icon.
 */
class CustomerSearchPicker(
    private val activity: AppCompatActivity,
    private val displayField: TextInputEditText,
    private val inputLayout: TextInputLayout? = null,
    private val allCustomersLabel: String,
    private val dialogTitle: String,
    private val onSelected: (customerId: Int, label: String) -> Unit,
    private val allowAllOption: Boolean = true
) {
    /**
     * Read each time a dialog is built and on each filter pass, so rebinding changes what an open
     * dialog shows on the next keystroke.
     */
    private var customers: List<ShopCustomer> = emptyList()

    /**
     * 0 stands for all customers, and any id not found in customers also shows allCustomersLabel.
     */
    var selectedCustomerId: Int = 0
        private set

    init {
        displayField.apply {
            // Without focus the field never raises the keyboard, so a tap reaches the click
            // listener instead of starting an edit.
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = true
            isLongClickable = false
            isCursorVisible = false
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }
        val openDialog = View.OnClickListener {
            if (canShowDialog()) showSearchDialog()
        }
        displayField.setOnClickListener(openDialog)
        inputLayout?.setEndIconOnClickListener(openDialog)
        // Shows the all-customers label before any list is bound.
        updateDisplay(allCustomersLabel)
    }

    /**
     * Replaces the list and the selection and refreshes the label, without calling onSelected.
     */
    fun bindCustomers(list: List<ShopCustomer>, selectedId: Int) {
        customers = list
        selectedCustomerId = selectedId
        updateDisplay(labelFor(selectedId))
    }

    /**
     * Updates the id and label without calling onSelected; an id missing from the bound list is
     * kept, but the label falls back to allCustomersLabel.
     */
    fun setSelection(selectedCustomerId: Int) {
        this.selectedCustomerId = selectedCustomerId
        updateDisplay(labelFor(selectedCustomerId))
    }

    // Dialogs may only be shown while the activity is alive and at least started.
    private fun canShowDialog(): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        return activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    private fun labelFor(customerId: Int): String {
        // Example: id 0 or -3 gives allCustomersLabel, and so does id 17 when no bound customer
        // has that id.
        if (customerId <= 0) return allCustomersLabel
        return customers.find { it.id == customerId }?.customerName ?: allCustomersLabel
    }

    private fun updateDisplay(label: String) {
        displayField.setText(label)
    }

    private fun showSearchDialog() {
        if (!canShowDialog()) return
        // Inflated without a parent because the dialog supplies the window.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_customer_search, null)
        val input = view.findViewById<TextInputEditText>(R.id.inputCustomerSearch)
        val list = view.findViewById<RecyclerView>(R.id.listCustomerSearch)
        val empty = view.findViewById<TextView>(R.id.txtCustomerSearchEmpty)

        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(dialogTitle)
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        val allRows = buildRows(customers)
        val adapter = CustomerSearchAdapter { row ->
            if (!canShowDialog()) return@CustomerSearchAdapter
            dialog.dismiss()
            // Picking the row that is already selected only closes the dialog, so onSelected fires
            // only on a real change.
            if (row.id != selectedCustomerId) {
                selectedCustomerId = row.id
                updateDisplay(row.name)
                onSelected(row.id, row.name)
            }
        }
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        adapter.submitList(allRows)
        // With allowAllOption on, the all row is always present, so the empty text shows only when
        // that option is off and no rows remain.
        empty.visibility = if (allRows.isEmpty()) View.VISIBLE else View.GONE

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Filters the full customers list each time rather than the last result, so
                // deleting characters widens the list again.
                val filtered = filterRows(customers, s?.toString().orEmpty())
                adapter.submitList(filtered)
                empty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
            }
        })

        try {
            dialog.show()
        } catch (e: WindowManager.BadTokenException) {
            // The window went away between the lifecycle check and showing.
        }
    }

    private fun buildRows(list: List<ShopCustomer>): List<CustomerSearchRow> {
        // One extra slot for the optional all row.
        val rows = ArrayList<CustomerSearchRow>(list.size + 1)
        if (allowAllOption) rows.add(CustomerSearchRow(0, allCustomersLabel, ""))
        list.forEach { customer ->
            rows.add(CustomerSearchRow(customer.id, customer.customerName, buildMeta(customer)))
        }
        return rows
    }

    private fun filterRows(list: List<ShopCustomer>, query: String): List<CustomerSearchRow> {
        // Example: "  PUNE " becomes "pune".
        val q = query.trim().lowercase()
        if (q.isEmpty()) return buildRows(list)
        val rows = ArrayList<CustomerSearchRow>()
        if (allowAllOption) rows.add(CustomerSearchRow(0, allCustomersLabel, ""))
        // This is a plain substring match, and the fields are joined by spaces, so "mart pune"
        // matches a customer named Blue Mart whose city is Pune.
        list.filter { shop ->
            shop.searchHaystack().contains(q)
        }.forEach { shop ->
            rows.add(CustomerSearchRow(shop.id, shop.customerName, buildMeta(shop)))
        }
        return rows
    }

    /**
     * Lowercased fields in the order name, mobile, code, city, route.
     */
    private fun ShopCustomer.searchHaystack(): String =
        "${customerName.lowercase()} ${mobile.lowercase()} ${pCode.lowercase()} ${city.lowercase()} ${routeName.lowercase()}"

    /**
     * Joins the non-blank code, city, route and mobile with " · "; for example, code P12, a blank
     * city, route North and mobile 555 give "P12 · North · 555".
     */
    private fun buildMeta(shop: ShopCustomer): String =
        buildString {
            if (shop.pCode.isNotBlank()) append(shop.pCode)
            if (shop.city.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(shop.city)
            }
            if (shop.routeName.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(shop.routeName)
            }
            if (shop.mobile.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(shop.mobile)
            }
        }

    /**
     * One list row; id 0 with blank meta is the all-customers entry.
     */
    data class CustomerSearchRow(
        val id: Int,
        val name: String,
        val meta: String
    )
}
