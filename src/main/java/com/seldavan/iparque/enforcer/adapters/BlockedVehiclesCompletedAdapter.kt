/*
 * Shows completed blocked-vehicle records in a RecyclerView, one row per record with its notice
 * id, licence plate, location name, elapsed time and a coloured state badge. The list starts null,
 * so the adapter reports no rows until setBlockedVehicles supplies data and triggers a full
 * rebind. Each bound row gets a click handler that passes its record to the listener given at
 * construction. Elapsed time is measured against the clock at bind time, so a row's time only
 * changes when that row is bound again.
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
import com.seldavan.iparque.enforcer.adapters.listeners.OnBlockedVehicleClickListener
import com.seldavan.iparque.enforcer.enums.BlockedVehicleState
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleCompleted
import java.util.Calendar

class BlockedVehiclesCompletedAdapter internal constructor(
        context: Context,
        listener: OnBlockedVehicleClickListener
) : RecyclerView.Adapter<BlockedVehiclesCompletedAdapter.BlockedVehiclesCompletedViewHolder>() {

    private val _inflater: LayoutInflater
    /**
     * Stays null until setBlockedVehicles is called; onBindViewHolder and getItemCount both treat
     * null as an empty list.
     */
    private var _blockedVehicles: List<BlockedVehicleCompleted>? = null
    var context: Context
    var listener: OnBlockedVehicleClickListener

    init {
        _inflater = LayoutInflater.from(context)
        this.context = context
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedVehiclesCompletedViewHolder {
        val itemView = _inflater.inflate(R.layout.item_blocked_vehicle, parent, false)
        return BlockedVehiclesCompletedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BlockedVehiclesCompletedViewHolder, position: Int) {
        if (_blockedVehicles != null) {
            val current = _blockedVehicles!![position]
            if (current != null) {
                holder.vehicle.text = current.noticeId.toString()
                holder.licensePlate.text = current.vehicle.licensePlate
                holder.address.text = current.location?.name ?: ""
                // The background is set again on every bind because a recycled holder still
                // carries the look of the row it showed before.
                holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
                holder.bindItemClick(current, listener)

                // Rows whose state is BLOCKED count from blockedDateTime, and every other state,
                // including a missing stateId, counts from dateTime. For example, a null stateId
                // takes the first branch and uses dateTime.
                if (current.stateId == null || current.stateId != BlockedVehicleState.BLOCKED.stateId) {
                    holder.time.text = DateTimeHelper.getTimeDifference(context, current.dateTime, Calendar.getInstance().time)
                } else {
                    holder.time.text = DateTimeHelper.getTimeDifference(context, current.blockedDateTime, Calendar.getInstance().time)
                }

                if (current.state != null) {
                    holder.state.text = current.state!!.name
                    // The rounded background is applied fresh before tinting. mutate gives this
                    // view its own drawable state, so setting the colour does not also recolour
                    // other views that use the same drawable resource.
                    holder.state.setBackgroundResource(R.drawable.bg_rounded)
                    // When the colour is not valid hex, the badge keeps the untinted bg_rounded
                    // background.
                    if (ColorSchemeHelper.isValidHexColor(current.state!!.color)) {
                        val gradientDrawable = holder.state.background.mutate() as GradientDrawable
                        gradientDrawable.setColor(Color.parseColor(current.state!!.color))
                        // The text is white on a dark badge and black on a light one so that the
                        // label stays readable.
                        if (ColorSchemeHelper.isDarkColor(current.state!!.color)) {
                            holder.state.setTextColor(Color.WHITE)
                        } else {
                            holder.state.setTextColor(Color.BLACK)
                        }
                    }
                } else {
                    // With no state, the label text and background are cleared so the badge of a
                    // previous row does not show.
                    holder.state.text = ""
                    holder.state.background = null
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (_blockedVehicles != null) {
            _blockedVehicles!!.size
        } else DEFAULT_ITEM_COUNT
    }

    /**
     * Stores the given list by reference and rebinds every row. Later changes to that list only
     * appear after another notify call.
     */
    fun setBlockedVehicles(vehicles: List<BlockedVehicleCompleted>) {
        _blockedVehicles = vehicles
        notifyDataSetChanged()
    }

    class BlockedVehiclesCompletedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vehicle: TextView
        val state: TextView
        val licensePlate: TextView
        val address: TextView
        val time: TextView

        init {
            vehicle    = itemView.findViewById(R.id.vehicle)
            state      = itemView.findViewById(R.id.state)
            licensePlate = itemView.findViewById(R.id.license_plate)
            address    = itemView.findViewById(R.id.address)
            time       = itemView.findViewById(R.id.time)
        }

        fun bindItemClick(
                item: BlockedVehicleCompleted,
                listener: OnBlockedVehicleClickListener
        ) {
            // Each bind replaces the handler, so a recycled row always reports the record it
            // currently shows.
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    companion object {
        /**
         * The number of rows reported before any data has been set.
         */
        private const val DEFAULT_ITEM_COUNT = 0
    }
}
