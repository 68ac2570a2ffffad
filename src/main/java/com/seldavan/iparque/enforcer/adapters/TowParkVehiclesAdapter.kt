/*
 * Lists towed vehicles with plate, brand and model, and color, and can show a colored state badge.
 * setTowParkVehicles supplies the list and redraws all rows. Each bind fills the row and wires its
 * click to the listener. When showState is on and the item has a state, the badge is tinted with
 * the state's color, and its text is made black or white to contrast with it.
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
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkVehicleItemClickListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle

import java.util.ArrayList

class TowParkVehiclesAdapter constructor(context: Context?, var listener: OnTowParkVehicleItemClickListener, var showState: Boolean = false) : RecyclerView.Adapter<TowParkVehiclesAdapter.TowParkVehicleViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Null means empty. getItemCount reports 0, so onBindViewHolder never indexes into it.
     */
    private var vehicles: ArrayList<TowedVehicle>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TowParkVehicleViewHolder {
        val view = mInflater.inflate(R.layout.item_towpark_vehicle, parent, false)
        return TowParkVehicleViewHolder(view)
    }

    override fun onBindViewHolder(holder: TowParkVehicleViewHolder, position: Int) {
        if (vehicles != null) {

            val item = vehicles!![position]

            // Plate, brand, color, background and click are filled only when a vehicle is present.
            if (item.vehicle != null) {

                holder.licencePlate.text = item.vehicle!!.licensePlate
                // Missing names become empty strings around the space. For example, brand "Ford"
                // with no model gives "Ford ", and neither gives " ".
                holder.brand.text = "${item.vehicle?.brand?.name ?: ""} ${item.vehicle?.model?.name ?: ""}"
                holder.color.text = item.vehicle!!.color

                holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
                holder.bindItemClick(item, listener)

                // The badge needs both the flag and a state. Otherwise the else branch clears text
                // and background left over from a recycled row.
                if (showState && item.state != null) {

                    holder.state.visibility = View.VISIBLE
                    holder.state.text = item.state!!.name
                    // A fresh background is set before tinting so the drawable starts from the
                    // resource. The cast below assumes bg_rounded inflates to a GradientDrawable.
                    holder.state.setBackgroundResource(R.drawable.bg_rounded)
                    // The color is parsed only after this check, since Color.parseColor throws on
                    // a malformed string. With an invalid color, the badge keeps bg_rounded's own
                    // fill.
                    if (ColorSchemeHelper.isValidHexColor(item.state!!.color)) {

                        (holder.state.background.mutate() as GradientDrawable).setColor(Color.parseColor(item.state!!.color))

                        // White text goes on dark fills and black on light ones, for contrast.
                        if (ColorSchemeHelper.isDarkColor(item.state!!.color)) {
                            holder.state.setTextColor(Color.WHITE)
                        } else {
                            holder.state.setTextColor(Color.BLACK)
                        }

                    }

                } else {
                    holder.state.text = ""
                    holder.state.background = null
                }

            }

        }
    }

    override fun getItemCount(): Int {
        return if (vehicles != null) vehicles!!.size else 0
    }

    class TowParkVehicleViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val licencePlate: TextView = itemView.findViewById(R.id.licence_plate)
        val brand: TextView = itemView.findViewById(R.id.brand)
        val color: TextView = itemView.findViewById(R.id.color)
        val state: TextView = itemView.findViewById(R.id.state)

        fun bindItemClick(item: TowedVehicle, listener: OnTowParkVehicleItemClickListener) {
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    /**
     * The list is stored by reference, not copied. Later edits to it need another call to refresh
     * the rows.
     */
    fun setTowParkVehicles(items: ArrayList<TowedVehicle>?) {
        vehicles = items
        notifyDataSetChanged()
    }

}
