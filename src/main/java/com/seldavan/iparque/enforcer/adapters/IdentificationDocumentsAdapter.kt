/*
 * Feeds a RecyclerView with identification documents. setDocuments swaps in the list and forces a
 * full redraw, and getItemCount reports its size, or zero while the list is null. onBindViewHolder
 * copies the number, type designation, country name and a composed location into the row's four
 * text views. Each bound row sends taps on the whole item to the listener, with that row's
 * document.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnIdentificationDocumentClickListener
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument

class IdentificationDocumentsAdapter(context: Context?, listenerLocal: OnIdentificationDocumentClickListener):
    RecyclerView.Adapter<IdentificationDocumentsAdapter.IdentificationDocumentsViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setDocuments is called, and while it is null getItemCount returns 0.
     */
    private var documents : ArrayList<IdentificationDocument>? = null
    /**
     * Public and mutable, and read on every bind, so a replaced listener only applies to rows
     * bound after the change.
     */
    var listenerLocal = listenerLocal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdentificationDocumentsViewHolder {
        val itemView = mInflater.inflate(R.layout.item_defendant_documents, parent, false)
        return IdentificationDocumentsViewHolder(itemView)    }

    override fun onBindViewHolder(holder: IdentificationDocumentsViewHolder, position: Int) {
        // This guard matches getItemCount returning 0 for a null list, so position is only used as
        // an index when a list exists.
        if (documents != null){
            val document = documents!![position]
            holder.number.setText(document.documentNumber)
            holder.type.setText(document.documentType.designation)
            holder.country.setText(document.country.name)
            // Location shows the issuing entity, the issuing date, or both separated by a space.
            // The date keeps only the text before its first space. When both are null, the
            // location text is cleared.
            if (document.issuingDate != null && document.issuingEntity != null){
                // For an entity E and a date string "D T", the row reads "E D".
                holder.location.setText(document.issuingEntity.toString() + " " + document.issuingDate?.split(" ")?.first())
            } else if (document.issuingDate == null && document.issuingEntity != null){
                holder.location.setText(document.issuingEntity.toString())
            } else if (document.issuingDate != null && document.issuingEntity == null){
                holder.location.setText(document.issuingDate?.split(" ")?.first().toString())
            } else {
                holder.location.setText("")
            }
            // Rebinding replaces the click listener, so a recycled row reports the document now at
            // its position, not the one it showed before.
            holder.bindItemClick(document, listenerLocal)
        }
    }

    override fun getItemCount(): Int = documents?.size?:0

    /**
     * Passing null empties the list, and notifyDataSetChanged makes every visible row rebind.
     */
    fun setDocuments(documents: ArrayList<IdentificationDocument>?) {
        this.documents = documents
        notifyDataSetChanged()
    }

    class IdentificationDocumentsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val number: TextView = itemView.findViewById(R.id.document_number)
        val type: TextView = itemView.findViewById(R.id.document_type)
        val country: TextView = itemView.findViewById(R.id.document_country)
        val location: TextView = itemView.findViewById(R.id.document_location)

        fun bindItemClick(item: IdentificationDocument, listenerLocal: OnIdentificationDocumentClickListener) {
            itemView.setOnClickListener {
                listenerLocal.onItemClick(item)
            }
        }
    }
}
