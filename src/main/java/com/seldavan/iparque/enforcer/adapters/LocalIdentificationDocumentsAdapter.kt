/*
 * Lists locally stored identification documents in a RecyclerView, using the same row layout as
 * the SDK-backed list plus a download icon. setDocuments replaces the list and redraws.
 * onBindViewHolder fills in the number, type, country name and a location built from the issuing
 * entity plus a reformatted issuing date, and it shows the icon only when the document has a
 * clientId. Tapping a row passes that row's document to the listener.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnLocalIdentificationDocumentClickListener
import com.seldavan.iparque.enforcer.data.LocalIdentificationDocument
import com.seldavan.iparque.enforcer.helpers.DateTimeHelper

import java.util.Calendar

class LocalIdentificationDocumentsAdapter(context: Context?, listenerLocal: OnLocalIdentificationDocumentClickListener) :
    RecyclerView.Adapter<LocalIdentificationDocumentsAdapter.IdentificationDocumentsViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var documents : ArrayList<LocalIdentificationDocument>? = null
    /**
     * Public and mutable, and read on every bind, so a new listener only reaches rows bound after
     * the change.
     */
    var listenerLocal = listenerLocal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalIdentificationDocumentsAdapter.IdentificationDocumentsViewHolder {
        val itemView = mInflater.inflate(R.layout.item_defendant_documents, parent, false)
        return LocalIdentificationDocumentsAdapter.IdentificationDocumentsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LocalIdentificationDocumentsAdapter.IdentificationDocumentsViewHolder, position: Int) {
        if (documents != null){
            val document = documents!![position]
            holder.number.setText(document.documentNumber)
            holder.type.setText(document.documentType.designation)
            holder.country.setText(document.countryName)

            // When DateTimeHelper returns a null Calendar, the branch below shows the issuing
            // entity alone.
            var issuingDate: Calendar? = DateTimeHelper.getCalendarFromDateString(document.issuingDate)
            // Because of the !!, issuingDate must be non-null here, and an empty string also leads
            // to the entity-only text.
            if (document.issuingDate!!.isNotEmpty() && issuingDate != null){
                // The date is formatted with FORMAT_USER_FRIENDLY and only the text before its
                // first space is kept, so for entity E and formatted "D T" the row reads "E D".
                holder.location.setText(
                    document.issuingEntity + " " + DateFormatter.FORMAT_USER_FRIENDLY.format(
                        issuingDate.time
                    ).split(" ").first()
                )
            } else {
                holder.location.setText(document.issuingEntity)
            }

            // INVISIBLE keeps the icon's space, so the row layout stays the same whether or not
            // the document has a clientId, and both branches reset recycled rows.
            if (document.clientId != null){
                holder.downloadImg.visibility = View.VISIBLE
            } else {
                holder.downloadImg.visibility = View.INVISIBLE
            }

            holder.bindItemClick(document, listenerLocal)
        }
    }

    override fun getItemCount(): Int = documents?.size?:0

    /**
     * Replacing the list triggers a full rebind, and null shows an empty list.
     */
    fun setDocuments(documents: java.util.ArrayList<LocalIdentificationDocument>?) {
        this.documents = documents
        notifyDataSetChanged()
    }

    class IdentificationDocumentsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val number: TextView = itemView.findViewById(R.id.document_number)
        val type: TextView = itemView.findViewById(R.id.document_type)
        val country: TextView = itemView.findViewById(R.id.document_country)
        val location: TextView = itemView.findViewById(R.id.document_location)
        val downloadImg:ImageView = itemView.findViewById(R.id.server_download)


        fun bindItemClick(item: LocalIdentificationDocument, listenerLocal: OnLocalIdentificationDocumentClickListener) {
            itemView.setOnClickListener {
                listenerLocal.onItemClick(item)
            }
        }
    }
}
