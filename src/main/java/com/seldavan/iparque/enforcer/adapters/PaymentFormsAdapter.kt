/*
 * Lists payment forms as single-line rows showing each description, and hands the tapped
 * PaymentForm to the listener given at construction. Data arrives through setForms, which
 * refreshes the whole list, and each bind resets the row background and attaches a fresh click
 * handler for that row's item.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnPaymentFormItemClickListener
import com.seldavan.sdk.iparque.models.enforcement.PaymentForm

class PaymentFormsAdapter(context: Context?, var listener: OnPaymentFormItemClickListener)
    : RecyclerView.Adapter<PaymentFormsAdapter.PaymentFormsViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setForms runs, and getItemCount then reports zero rows.
     */
    private var forms: ArrayList<PaymentForm>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PaymentFormsViewHolder(mInflater.inflate(R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: PaymentFormsViewHolder, position: Int) {
        forms?.let{
            val form = it[position]
            holder.title.text = form.description
            // Set on every bind because rows are recycled, so a reused view starts from the normal
            // background.
            holder.itemView.setBackgroundResource(R.drawable.list_item_bg_normal)
            // Re-registered on every bind so a recycled row reports the form now at its position,
            // not the one it showed before.
            holder.bindItemClick(form, listener)
        }
    }

    override fun getItemCount(): Int = forms?.size ?: 0

    fun setForms(forms: ArrayList<PaymentForm>?) {
        this.forms = forms
        notifyDataSetChanged()
    }

    class PaymentFormsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val title : TextView = itemView.findViewById(android.R.id.text1)

        /**
         * Replaces any earlier handler on the row, and the listener passed at bind time is the one
         * called, so reassigning the adapter's listener reaches only rows bound after it.
         */
        fun bindItemClick(item: PaymentForm, listener: OnPaymentFormItemClickListener) {
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }
}
