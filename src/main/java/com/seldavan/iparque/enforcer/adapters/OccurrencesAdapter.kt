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
import com.seldavan.iparque.enforcer.adapters.listeners.OnOccurrenceItemClickListener
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper
import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO
import java.util.Calendar

/**
 * Shows the list passed to setOccurrences. Until then, or after passing null, there are no rows.
 */
internal class OccurrencesAdapter internal constructor(
    context: Context,
    listener: OnOccurrenceItemClickListener
) : RecyclerView.Adapter<OccurrencesAdapter.OccurrenceViewHolder>() {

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
    var listener: OnOccurrenceItemClickListener = listener

    /**
     * Occurrences
     */
    private var occurrences: ArrayList<OccurrenceACO>? = null

    /**
     * On create view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OccurrenceViewHolder {

        //Inflate view
        val view = mInflater.inflate(R.layout.occurrence_item, parent, false)

        // Child views are looked up once in the holder, so each bind reuses them without calling
        // findViewById.
        return OccurrenceViewHolder(view)
    }

    /**
     * On bind view holder at a given position
     */
    override fun onBindViewHolder(holder: OccurrenceViewHolder, position: Int) {

        //Check occurrences
        if (occurrences != null) {

            //Occurrence
            val occurrence = occurrences!![position]

            //Name
            holder.name.text = occurrence.description

            //Time elapsed since the occurrence
            holder.time.text = DateTimeHelper.getTimeDifference(
                context,
                occurrence.timestamp,
                Calendar.getInstance().time
            )

            //Bind item click
            holder.bindItemClick(occurrence, listener)

            //Check state
            val state = occurrence.state
            // A null state clears the state text and background in this bind.
            if (state != null) {

                //State name and color
                holder.state.text = state.name
                // Reset on every bind, since a recycled holder may carry the previous row's tinted
                // background.
                holder.state.setBackgroundResource(R.drawable.bg_rounded)
                // Color.parseColor throws IllegalArgumentException on strings it cannot read, so
                // tint and text color change only for a valid hex color. Otherwise the plain
                // bg_rounded stays.
                if (ColorSchemeHelper.isValidHexColor(state.color)) {
                    // This cast needs bg_rounded to be a shape drawable; any other drawable type
                    // throws ClassCastException here.
                    val drawable = holder.state.background.mutate() as GradientDrawable
                    drawable.setColor(Color.parseColor(state.color))

                    // Text color is picked for contrast with the fill: white on a dark state
                    // color, black on a light one.
                    if (ColorSchemeHelper.isDarkColor(state.color)) {
                        holder.state.setTextColor(Color.WHITE)
                    } else {
                        holder.state.setTextColor(Color.BLACK)
                    }
                }

            } else {
                holder.state.text = null
                holder.state.background = null
            }
        }
    }

    /**
     * Get total items count
     */
    override fun getItemCount(): Int {

        //Validate list
        return if (occurrences != null) occurrences!!.size else DEFAULT_ITEM_COUNT
    }

    /**
     * Set occurrences
     */
    fun setOccurrences(occurrencesList: ArrayList<OccurrenceACO>?) {

        //Occurrences
        occurrences = occurrencesList

        //Notify data set changed
        notifyDataSetChanged()
    }


    /**
     * View holder for occurrences item
     */
    class OccurrenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Item view
         */
        private val _itemView: View = itemView

        /**
         * Occurrence name
         */
        val name: TextView = itemView.findViewById(R.id.occurrence)

        /**
         * Time
         */
        val time: TextView = itemView.findViewById(R.id.time)

        /**
         * State
         */
        val state: TextView = itemView.findViewById(R.id.state)

        /**
         * Bind item click
         */
        fun bindItemClick(
            item: OccurrenceACO,
            listener: OnOccurrenceItemClickListener
        ) {

            //Listen on click listener
            _itemView.setOnClickListener { listener.onOccurrenceClick(item) }
        }
    } //OccurrenceViewHolder
}
