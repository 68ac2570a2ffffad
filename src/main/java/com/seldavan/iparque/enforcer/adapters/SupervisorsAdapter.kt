/*
 * Shows supervisors as selectable rows and keeps the chosen supervisor ids in a list shared with
 * the caller. Tapping a row toggles its id through toggleSelection, which trims the oldest choice
 * when the selection is full and then rebinds every row so each background matches the current
 * selection. teamComposition exposes that same list so the caller can read the resulting team.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO

class SupervisorsAdapter(context: Context?, selectedSupervisors: MutableList<Int>, numberOfElements: Int) : RecyclerView.Adapter<SupervisorsAdapter.SupervisorViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mSupervisors: List<SupervisorACO>? = null
    /**
     * The caller's list itself is stored and mutated, so its owner sees each selection change, and
     * ids already in it start out highlighted.
     */
    private var mSelectedSupervisors: MutableList<Int> = selectedSupervisors
    /**
     * Sets the trimming point: a new id is added only after dropping the oldest one when the
     * selection already holds numberOfElements - 1 ids.
     */
    var numberOfElements: Int = numberOfElements

    // Ids of the currently selected supervisors
    val teamComposition: List<Int>
        get() = mSelectedSupervisors

    class SupervisorViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val supervisorName: TextView = itemView.findViewById(android.R.id.text1)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupervisorsAdapter.SupervisorViewHolder {
        val itemView = mInflater.inflate(R.layout.simple_list_item_1, parent, false)
        return SupervisorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SupervisorsAdapter.SupervisorViewHolder, position: Int) {
        val current = mSupervisors?.get(position)
        current.let {
            if (it != null) {
                holder.supervisorName.text = it.name
                // The background is chosen on every bind so a recycled row does not keep the
                // highlight of the supervisor it showed before.
                if (mSelectedSupervisors.contains(it.id)) {
                    holder.itemView.setBackgroundResource(R.drawable.list_item_bg_selected)
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
                }
                // The lambda captures the supervisor bound here, and rebinding replaces it for
                // recycled rows.
                holder.itemView.setOnClickListener { _ ->
                    toggleSelection(it)
                }
            }
        }
    }

    override fun getItemCount() = mSupervisors?.size ?: 0

    fun setSupervisors(supervisors: List<SupervisorACO>?) {
        mSupervisors = supervisors
        notifyDataSetChanged()
    }

    /**
     * Keeps track of the supervisors selected by the user.
     * When numberOfElements - 1 supervisors are already selected,
     * the first selected one is dropped before the new one is added.
     */
    private fun toggleSelection(item: SupervisorACO) {
        if (mSelectedSupervisors.contains(item.id)) {
            mSelectedSupervisors.remove(item.id)
        } else {
            // Example: numberOfElements 3 and selection [4, 7]; tapping 9 removes 4 and gives [7,
            // 9], while tapping 7 instead only removes it.
            if (mSelectedSupervisors.size == numberOfElements - 1) {
                mSelectedSupervisors.removeAt(0)
            }
            mSelectedSupervisors.add(item.id)
        }
        // All rows are rebound because dropping the oldest id changes the background of a row
        // other than the tapped one.
        notifyDataSetChanged()
    }
}
