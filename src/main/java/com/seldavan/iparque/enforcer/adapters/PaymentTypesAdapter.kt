/*
 * Lists payment types as two-line rows, designation as title and description below, and passes the
 * tapped PaymentType to the listener. setTypes swaps in a new list and redraws everything, and
 * getItemCount and onBindViewHolder both read that list, treating null as empty.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnPaymentTypeItemClickListener
import com.seldavan.sdk.iparque.models.enforcement.PaymentType

class PaymentTypesAdapter(context: Context?, var listener: OnPaymentTypeItemClickListener): RecyclerView.Adapter<PaymentTypesAdapter.PaymentTypesViewHolder>()  {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Kept by reference from setTypes and null until then.
     */
    private var types: ArrayList<PaymentType>? = null
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PaymentTypesViewHolder(mInflater.inflate(R.layout.item_payment_types, parent, false))

    override fun onBindViewHolder(holder: PaymentTypesViewHolder, position: Int) {
        types?.let {
            // Despite its name, this holds a PaymentType.
            val form = it[position]
            holder.title.text = form.designation
            holder.description.text = form.description
            // Reset on each bind so a recycled row shows the normal background.
            holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
            // Rebound per bind so a reused row reports the type now at its position.
            holder.bindItemClick(form, listener)
        }
    }

    override fun getItemCount(): Int = types?.size ?: 0

    /**
     * Passing null empties the list, because getItemCount falls back to zero.
     */
    fun setTypes(types: ArrayList<PaymentType>?) {
        this.types = types
        notifyDataSetChanged()
    }

    class PaymentTypesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val title : TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.description)

        /**
         * setOnClickListener replaces the row's previous handler, so each row calls onItemClick
         * only with the type bound last.
         */
        fun bindItemClick(item: PaymentType, listener: OnPaymentTypeItemClickListener) {
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }
}
