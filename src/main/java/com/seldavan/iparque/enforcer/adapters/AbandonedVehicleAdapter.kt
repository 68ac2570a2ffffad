/*
 * Shows a list of abandoned vehicles in a RecyclerView. Each row shows the licence plate, the time
 * elapsed from the registry date until the moment of binding, an optional state label and an
 * underlined cancel link. State labels get a rounded background in the state's hex colour, with
 * white or black text chosen for contrast. setVehicles replaces the whole list and refreshes every
 * row. A null list shows no rows. Tapping cancel passes that row's Abandoned item to the listener
 * given to the constructor.
 */
package com.seldavan.iparque.enforcer.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnAbandonedVehicleItemClickListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.sdk.iparque.models.vehicles.Abandoned
import java.util.ArrayList
import java.util.Calendar

class AbandonedVehicleAdapter(
    var context: Context,
    var listener: OnAbandonedVehicleItemClickListener
) :
    RecyclerView.Adapter<AbandonedVehicleAdapter.AbandonedVehicleViewHolder>() {
    private val mInflater: LayoutInflater
    /**
     * Null until setVehicles is called; getItemCount then reports DEFAULT_ITEM_COUNT.
     */
    private var vehicles: ArrayList<Abandoned>? = null

    companion object {
        private const val DEFAULT_ITEM_COUNT = 0
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbandonedVehicleViewHolder {
        val view: View = mInflater.inflate(R.layout.item_abandoned_vehicle, parent, false)
        return AbandonedVehicleViewHolder(view)
    }

    // binds the data to the TextView in each row
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AbandonedVehicleViewHolder, position: Int) {
        if (vehicles != null) {
            val vehicle = vehicles!![position]

            holder.vehicle.text = vehicle.vehicle.licensePlate
            // The elapsed time is computed against the current time only when the row is bound, so
            // it changes only when the row is rebound.
            holder.time.text = DateTimeHelper.getTimeDifference(
                context,
                vehicle.registryDateTime,
                Calendar.getInstance().time
            )

            // The click handler is set again on every bind, so a recycled row always reports the
            // item it currently shows.
            holder.bindItemClick(vehicle, listener)
            // ADD STATE IF EXISTS
            if (vehicle.state != null) {
                holder.state.text = vehicle.state!!.name
                // Setting the resource first ensures that the cast below sees a fresh bg_rounded
                // drawable.
                holder.state.setBackgroundResource(R.drawable.bg_rounded)

                // The cast assumes that bg_rounded is a GradientDrawable. mutate() gives this view
                // its own drawable state, so tinting one row does not recolour other views that
                // use the same resource.
                if (ColorSchemeHelper.isValidHexColor(vehicle.state!!.color)) {
                    (holder.state.background.mutate() as GradientDrawable).setColor(
                        Color.parseColor(vehicle.state!!.color)
                    )

                    // Dark fills get white text and light fills get black text; with an invalid
                    // colour, neither the fill nor the text colour is touched.
                    if (ColorSchemeHelper.isDarkColor(vehicle.state!!.color)) {
                        holder.state.setTextColor(Color.WHITE)
                    } else {
                        holder.state.setTextColor(Color.BLACK)
                    }
                }
            } else {
                // Rows are recycled, so a state label left over from an earlier vehicle has to be
                // cleared here.
                holder.state.text = ""
                holder.state.background = null
            }

            // OR-ing the flag is idempotent, so repeated binds keep the underline without changing
            // any other paint flags.
            holder.cancelBtn.paintFlags = holder.cancelBtn.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    // create a view holder
    class AbandonedVehicleViewHolder
    internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cancelBtn: TextView
        val vehicle: TextView
        val state: TextView
        val time: TextView

        fun bindItemClick(item: Abandoned, listener: OnAbandonedVehicleItemClickListener) {
            cancelBtn.setOnClickListener { listener.onCancelClick(item) }
        }

        init {
            cancelBtn = itemView.findViewById(R.id.cancel_button)
            vehicle = itemView.findViewById(R.id.vehicle)
            time = itemView.findViewById(R.id.time)
            state = itemView.findViewById(R.id.state)
        }
    }

    override fun getItemCount(): Int {
        return vehicles?.size ?: DEFAULT_ITEM_COUNT
    }

    fun setVehicles(blockedVehicles: ArrayList<Abandoned>?) {
        vehicles = blockedVehicles
        // The whole list is redrawn, because no per-item change information is kept.
        notifyDataSetChanged()
    }

    init {
        mInflater = LayoutInflater.from(context)
    }
}
