/*
 * Shows parkingmeters in a RecyclerView list, one row per meter with its number, location, street,
 * last money collection and a safe box fill bar. The caller pushes a list through
 * setParkingmeters, and onBindViewHolder reads each item, turning its safe box percentage into the
 * bar's progress, a colour band from getProgressColor and a text label.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.sdk.iparque.models.parkingmeter.Parkingmeter

class ParkingmeterAdapter(private val context: Context?) :
    RecyclerView.Adapter<ParkingmeterAdapter.ParkingmeterViewHolder>() {

    companion object {
        const val SAFEBOX_INIT_VALUE = 0.0

        /**
         * Exclusive upper bounds of the colour bands in getProgressColor: below 35 is low, below
         * 60 medium, below 85 high, and 85 or more very high.
         */
        const val LOW_OCCUPATION = 35
        const val MEDIUM_OCCUPATION = 60
        const val HIGH_OCCUPATION = 85
    }

    /**
     * Held by reference from setParkingmeters, not copied, and null until that call; getItemCount
     * and onBindViewHolder both read it.
     */
    private var parkingmeters: ArrayList<Parkingmeter>? = null
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParkingmeterViewHolder(mInflater.inflate(R.layout.item_parkingmeters, parent, false))

    override fun onBindViewHolder(holder: ParkingmeterViewHolder, position: Int) {
        parkingmeters?.let{
            val parkingmeter = it[position]
            // A missing safeBoxOccupation shows as 0.0, but an occupation whose percentage is null
            // throws at the !! assertion.
            var safeBoxPercentage = if(parkingmeter.safeBoxOccupation != null) parkingmeter.safeBoxOccupation?.percentage!! else SAFEBOX_INIT_VALUE
            holder.number.text= parkingmeter.machineNumber
            holder.location.text = parkingmeter.street?.zone?.exploration?.name
            holder.street.text = parkingmeter.street?.name
            holder.lastRecall.text = parkingmeter.dateOfLastMoneyCollection
            // toInt truncates, so 72.9 fills the bar to 72 while the label below still reads 72.9
            // %.
            holder.ocupation.progress = safeBoxPercentage.toInt()
            holder.ocupation.progressDrawable.setColorFilter(getProgressColor(safeBoxPercentage), PorterDuff.Mode.SRC_IN)
            holder.value.text = safeBoxPercentage.toString() + " %"
        }
    }

    /**
     * Returns the first band whose bound the value is under: 60.0 is not under 60 but is under 85,
     * so it gets highOccupation. The !! throws when context is null.
     */
    private fun getProgressColor(safeBoxPercentage: Double) : Int {
        return when {
            safeBoxPercentage < LOW_OCCUPATION -> {
                context?.resources?.getColor(R.color.lowOccupation)!!
            }
            safeBoxPercentage < MEDIUM_OCCUPATION -> {
                context?.resources?.getColor(R.color.mediumOccupation)!!
            }
            safeBoxPercentage < HIGH_OCCUPATION -> {
                context?.resources?.getColor(R.color.highOccupation)!!
            }
            else -> {
                context?.resources?.getColor(R.color.veryHighOccupation)!!
            }
        }
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never asked for a position in it.
     */
    override fun getItemCount(): Int = parkingmeters?.size ?: 0

    /**
     * Rebinds every visible row at once, since no item-level change is reported.
     */
    fun setParkingmeters(parkingmeters: ArrayList<Parkingmeter>?) {
        this.parkingmeters = parkingmeters
        notifyDataSetChanged()
    }

    class ParkingmeterViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

        val number : TextView = itemView.findViewById(R.id.meter_number)
        val location : TextView = itemView.findViewById(R.id.meter_location)
        val street : TextView = itemView.findViewById(R.id.meter_street)
        val lastRecall : TextView = itemView.findViewById(R.id.meter_last_recall)
        val ocupation : ProgressBar = itemView.findViewById(R.id.ocupation_progress)
        val value : TextView = itemView.findViewById(R.id.occupation_value)

    }
}
