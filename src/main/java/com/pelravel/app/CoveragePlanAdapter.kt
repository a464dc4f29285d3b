/*
 * Shows coverage plans as checkable rows in a RecyclerView and records which plan ids are checked
 * in a set shared with the caller. The caller replaces the rows through submit. Every check change
 * updates the set before the callback runs, so the caller can read the new selection there.
 */
package com.pelravel.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox

internal class CoveragePlanAdapter(
    private val selected: MutableSet<Int>,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<CoveragePlanAdapter.VH>() {
    private val items = mutableListOf<CoveragePlan>()

    /**
     * Replaces the whole list and redraws every row, because no diff is computed.
     */
    fun submit(plans: List<CoveragePlan>) { items.clear(); items.addAll(plans); notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_coverage_plan, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val plan = items[position]
        val context = holder.itemView.context
        holder.name.text = plan.coverageName
        holder.stats.text = context.getString(R.string.coverage_plan_stats, plan.totalCustomers, plan.visitedToday, plan.pendingWeek)
        holder.progress.text = context.getString(R.string.coverage_plan_progress, plan.todayPct, plan.weekPct)
        // Detach the old listener so restoring the checked state doesn't change the selection
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = plan.id in selected
        holder.check.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(plan.id) else selected.remove(plan.id)
            onSelectionChanged()
        }
        // Tapping the row toggles the box, so the change goes through the same listener and
        // updates the selection.
        holder.itemView.setOnClickListener { holder.check.isChecked = !holder.check.isChecked }
    }

    override fun getItemCount(): Int = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val check: MaterialCheckBox = view.findViewById(R.id.checkPlan)
        val name: TextView = view.findViewById(R.id.txtPlanName)
        val stats: TextView = view.findViewById(R.id.txtPlanStats)
        val progress: TextView = view.findViewById(R.id.txtPlanProgress)
    }
}
