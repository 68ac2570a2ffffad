/*
 * Shows tow trucks as a one-line list labelled with code and description, and passes the tapped
 * TowTruck to the listener. setTowTrucks supplies the data and redraws all rows. Binding a
 * recycled row resets its text, background and click handler from the item at that position.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowTruckItemClickListener
import com.seldavan.sdk.iparque.models.vehicles.TowTruck

import java.util.ArrayList

class TowTruckAdapter constructor(context: Context?, var listener: OnTowTruckItemClickListener) : RecyclerView.Adapter<TowTruckAdapter.TowTruckViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Null stands for no data. getItemCount then returns 0, so binding never reads it.
     */
    private var towTrucks: ArrayList<TowTruck>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TowTruckViewHolder {
        val view = mInflater.inflate(R.layout.simple_list_item_1, parent, false)
        return TowTruckViewHolder(view)
    }

    override fun onBindViewHolder(holder: TowTruckViewHolder, position: Int) {
        if (towTrucks != null) {

            val item = towTrucks!![position]
            // For example, code 7 and description "Flatbed" give "7 - Flatbed".
            holder.towTruck.text = "${item.code} - ${item.description}"
            // This is set on each bind because holders are reused across positions.
            holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
            holder.bindItemClick(item, listener)

        }
    }


    override fun getItemCount(): Int {
        return if (towTrucks != null) towTrucks!!.size else 0
    }

    class TowTruckViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val towTruck: TextView = itemView.findViewById(android.R.id.text1)

        fun bindItemClick(item: TowTruck, listener: OnTowTruckItemClickListener) {
            // The lambda captures this bind's item, replacing whatever a previous bind set.
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    fun setTowTrucks(items: ArrayList<TowTruck>?) {
        // The caller's list is held as is, not copied. Changes made to it afterwards are not shown
        // until this is called again.
        towTrucks = items
        notifyDataSetChanged()
    }

}
