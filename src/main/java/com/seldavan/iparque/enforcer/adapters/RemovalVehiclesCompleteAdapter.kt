/*
 * Lists completed vehicle removals in a RecyclerView. The list starts unset and is filled by
 * setBlockedVehicles, which replaces it and rebinds every row. Each row takes number, plate,
 * street and elapsed time from the removal's notice when present, or else plate, street name and
 * elapsed time from its request. It also shows the removal state as a coloured badge, and tapping
 * a row hands its Removal to the listener.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnRemovalVehicleClickListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.sdk.iparque.models.enforcement.Removal
import java.util.Calendar

class RemovalVehiclesCompleteAdapter(
    context: Context,
    listener: OnRemovalVehicleClickListener) : RecyclerView.Adapter<RemovalVehiclesCompleteAdapter.RemovalVehiclesCompleteViewHolder>() {

    /**
     * Null until setBlockedVehicles is first called; until then getItemCount returns
     * DEFAULT_ITEM_COUNT, so no row is bound.
     */
    private var removedVehicles: List<Removal>? = null
    var context: Context
    var listener: OnRemovalVehicleClickListener
    private val mInflater: LayoutInflater

    class RemovalVehiclesCompleteViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val vehicle: TextView = itemView.findViewById(R.id.vehicle)
        val state: TextView = itemView.findViewById(R.id.state)
        val licensePlate: TextView = itemView.findViewById(R.id.license_plate)
        val address: TextView = itemView.findViewById(R.id.address)
        val time: TextView = itemView.findViewById(R.id.time)

        /**
         * Each bind replaces the previous click listener, so a recycled view reports the removal
         * it currently shows.
         */
        fun bindItemClick(item: Removal, listener: OnRemovalVehicleClickListener) {
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    init {
        this.context = context
        this.listener = listener
        mInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemovalVehiclesCompleteViewHolder {
        val view = mInflater.inflate(R.layout.item_removal_vehicle, parent, false)
        return RemovalVehiclesCompleteViewHolder(view)
    }

    /**
     * Only the branch taken writes the text fields; a removal with neither notice nor request
     * leaves them as the recycled view last had them.
     */
    override fun onBindViewHolder(holder: RemovalVehiclesCompleteViewHolder, position: Int) {
        val removal = if (removedVehicles != null) removedVehicles!![position] else null
        if (removal != null) {
            if (removal.notice != null) {
                holder.vehicle.text = removal.notice!!.number
                holder.licensePlate.text = removal.notice!!.licensePlate
                holder.address.text = removal.notice!!.street
                // Elapsed time runs from the notice date to now; when the date is null the time
                // text becomes null.
                holder.time.text = removal.notice?.date?.let {
                    DateTimeHelper.getTimeDifference(
                        context,
                        it,
                        Calendar.getInstance().time)
                }
            }
            else if (removal.request != null) {
                holder.licensePlate.text = removal.request!!.licensePlate
                holder.address.text = removal.request!!.street?.name
                // The request branch measures from the removal's own dateTime, not a notice date.
                holder.time.text = DateTimeHelper.getTimeDifference(context, removal.dateTime, Calendar.getInstance().time)
            }
            holder.bindItemClick(removal, listener)

            val state = removal.vehicleRemovalState
            if (state != null) {
                holder.state.text = state.name
                // The background is set fresh before mutate so the colour change lands on this
                // row's own drawable state, not on state shared with other rows.
                holder.state.setBackgroundResource(R.drawable.bg_rounded)
                // An invalid hex colour leaves the default rounded background and the current text
                // colour.
                if (ColorSchemeHelper.isValidHexColor(state.color)) {
                    val drawable = holder.state.background.mutate() as GradientDrawable
                    drawable.setColor(Color.parseColor(state.color))
                    // Text goes white on dark colours and black otherwise, keeping it readable on
                    // the badge.
                    if (ColorSchemeHelper.isDarkColor(state.color)) {
                        holder.state.setTextColor(Color.WHITE)
                    }
                    else {
                        holder.state.setTextColor(Color.BLACK)
                    }
                }
            }
            else {
                // Clearing text and background matters because views are recycled; without it a
                // row with no state would show the previous row's badge.
                holder.state.text = ""
                holder.state.background = null
            }
        }
    }

    override fun getItemCount(): Int {
        return removedVehicles?.size ?: DEFAULT_ITEM_COUNT
    }
    /**
     * Despite the name, this stores removals; it swaps the whole list and forces a full rebind.
     */
    fun setBlockedVehicles(vehicles: List<Removal>) {
        removedVehicles = vehicles
        notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_ITEM_COUNT = 0
    }
}
