/*
 * Shows tow parks as a one-line list of names and hands the tapped TowPark to the listener.
 * setTowParks supplies the data and redraws every row. Each bind fills a recycled row's text,
 * background and click handler from the item at that position.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnTowParkItemClickListener
import com.seldavan.sdk.iparque.models.location.TowPark

import java.util.ArrayList

class TowParkAdapter constructor(context: Context?, var listener: OnTowParkItemClickListener) : RecyclerView.Adapter<TowParkAdapter.TowParkViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Null means no data. getItemCount then returns 0, so no row is bound.
     */
    private var towParks: ArrayList<TowPark>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TowParkViewHolder {
        val view = mInflater.inflate(R.layout.simple_list_item_1, parent, false)
        return TowParkViewHolder(view)
    }

    override fun onBindViewHolder(holder: TowParkViewHolder, position: Int) {
        if (towParks != null) {

            val item = towParks!![position]
            holder.towPark.text = item.name
            // This is reset on every bind because a holder may come back recycled from another
            // position.
            holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
            holder.bindItemClick(item, listener)

        }
    }


    override fun getItemCount(): Int {
        return if (towParks != null) towParks!!.size else 0
    }

    class TowParkViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val towPark: TextView = itemView.findViewById(android.R.id.text1)

        fun bindItemClick(item: TowPark, listener: OnTowParkItemClickListener) {
            // This replaces the listener from any earlier bind, so a recycled row reports its
            // current item.
            itemView.setOnClickListener { listener.onItemClick(item) }
        }

    }

    fun setTowParks(items: ArrayList<TowPark>?) {
        // The list is kept by reference. If the caller changes it later, it must call this again
        // so the count and rows stay in step.
        towParks = items
        notifyDataSetChanged()
    }

}
