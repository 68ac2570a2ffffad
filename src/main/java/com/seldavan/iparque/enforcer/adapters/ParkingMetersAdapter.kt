package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnParkingMeterClickListener
import com.seldavan.iparque.enforcer.helpers.LocationHelper
import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails

/**
 * Lists parking meters and highlights the selected one. The list and the selection are replaced
 * only together through setParkingMeters, which redraws every row. Rows are matched to the
 * selection with ==, so ParkingMeterDetails equality decides the highlight.
 */
internal class ParkingMetersAdapter internal constructor(
    context: Context,
    listener: OnParkingMeterClickListener
) : RecyclerView.Adapter<ParkingMetersAdapter.ParkingMetersViewHolder>() {

    /**
     * Class Constants
     */
    companion object {

        /**
         * Default item count
         */
        private const val DEFAULT_ITEM_COUNT = 0
    }

    /**
     * Layout inflater
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Context
     */
    var context: Context = context

    /**
     * Listener
     */
    var listener: OnParkingMeterClickListener =
        listener

    /**
     * Array list of parking meters
     */
    private var parkingMeters: ArrayList<ParkingMeterDetails>? = null

    /**
     * Selected parking meter
     */
    private var _selectedParkingMeter: ParkingMeterDetails? = null

    /**
     * On create view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingMetersViewHolder {

        //Inflate view
        val view = mInflater.inflate(R.layout.item_parking_meter, parent, false)

        // Child views are looked up once in the holder, so each bind reuses them without calling
        // findViewById.
        return ParkingMetersViewHolder(view)
    }

    /**
     * On bind view holder at a given position
     */
    override fun onBindViewHolder(holder: ParkingMetersViewHolder, position: Int) {

        //Check parking meters
        if (parkingMeters != null) {

            //Parking meter
            val parkingMeter = parkingMeters!![position]

            //Machine number
            holder.name.text = parkingMeter.machineNumber

            //Street
            holder.street.text = parkingMeter.streetSection?.name

            //Distance
            val distance = parkingMeter.distance

            //Validate distance values
            distance?.let {

                //Validate distance
                if (it != 1.0f) {
                    // Every branch sets visibility explicitly, because a recycled holder would
                    // otherwise keep the previous row's visibility. Only a non-null distance other
                    // than exactly 1.0f is shown.
                    holder.distance.visibility = View.VISIBLE
                    holder.distance.text = LocationHelper.format(it)
                } else {
                    // INVISIBLE rather than GONE keeps the view's space, so rows with and without
                    // a distance keep the same layout.
                    holder.distance.visibility = View.INVISIBLE
                }
            } ?: run {
                // A null distance is hidden the same way as 1.0f, with its space kept.
                holder.distance.visibility = View.INVISIBLE
            }

            //Check selected parking meter
            if (parkingMeter == _selectedParkingMeter) {

                //Change selected parking meter background
                holder.mainLayout.setBackgroundResource(R.drawable.bg_rounded_light_blue_blue)
            } else {

                //Change parking meter background
                holder.mainLayout.setBackgroundResource(R.drawable.bg_rounded_white_blue)
            }

            //Bind item click
            holder.bindItemClick(parkingMeter, listener)
        }
    }

    /**
     * Get total items count
     */
    override fun getItemCount(): Int {

        //Validate list
        return if (parkingMeters != null) parkingMeters!!.size else DEFAULT_ITEM_COUNT
    }

    /**
     * Set parking meters
     */
    fun setParkingMeters(
        parkingMetersList: ArrayList<ParkingMeterDetails>?,
        selectedParkingMeter: ParkingMeterDetails?
    ) {

        //Parking meters
        parkingMeters = parkingMetersList

        //Selected parking meter
        this._selectedParkingMeter = selectedParkingMeter

        //Notify data set changed
        notifyDataSetChanged()
    }


    /**
     * View holder for parking meter item
     */
    class ParkingMetersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Item view
         */
        private val _itemView: View = itemView

        /**
         * Main layout
         */
        val mainLayout: ConstraintLayout = itemView.findViewById(R.id.main_layout)

        /**
         * Parking meter
         */
        val name: TextView = itemView.findViewById(R.id.parking_meter)

        /**
         * Street
         */
        val street: TextView = itemView.findViewById(R.id.street)

        /**
         * Distance
         */
        val distance: TextView = itemView.findViewById(R.id.distance)

        /**
         * Bind item click
         */
        fun bindItemClick(
            item: ParkingMeterDetails,
            listener: OnParkingMeterClickListener
        ) {

            //Listen on click listener
            _itemView.setOnClickListener { listener.onItemClick(item) }
        }
    } //ParkingMetersViewHolder
}
