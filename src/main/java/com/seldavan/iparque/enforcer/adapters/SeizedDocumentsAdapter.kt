/*
 * Shows seized documents in a RecyclerView, one inflated row per item, filling in number, type,
 * country, issuing entity with issue date, and a warning line when a document that exists fails
 * validation. The list is supplied through setDocuments, which replaces the whole data set and
 * rebinds every row, and until then the adapter reports zero items. A tap on a row passes the
 * bound item to the listener given at construction.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnSeizedDocumentClickListener
import com.seldavan.iparque.enforcer.data.LocalSeizedDocumentItem
import java.util.Calendar

class SeizedDocumentsAdapter(context: Context, listener: OnSeizedDocumentClickListener) : RecyclerView.Adapter<SeizedDocumentsAdapter.SeizedDocumentsViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setDocuments is called; the caller's list reference is stored as is, so the
     * adapter shows whatever that list holds at the next rebind.
     */
    private var documents: ArrayList<LocalSeizedDocumentItem>? = null
    var listener: OnSeizedDocumentClickListener = listener
    val context: Context = context

    class SeizedDocumentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val number: TextView  = itemView.findViewById(R.id.document_number)
        val type: TextView = itemView.findViewById(R.id.document_type)
        val country: TextView = itemView.findViewById(R.id.document_country)
        val location: TextView = itemView.findViewById(R.id.document_location)
        val validation: TextView = itemView.findViewById(R.id.document_validation)

        /**
         * Runs on every bind, so a recycled row's click handler is replaced and a tap reports the
         * item currently shown in that row.
         */
        fun bindItemClick(item: LocalSeizedDocumentItem, listener: OnSeizedDocumentClickListener) {
            this.itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeizedDocumentsAdapter.SeizedDocumentsViewHolder {
        val itemView = mInflater.inflate(R.layout.item_defendant_documents, parent, false)
        return SeizedDocumentsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SeizedDocumentsAdapter.SeizedDocumentsViewHolder, position: Int) {
        val current = this.documents?.get(position)
        current.let {
            it?.let { it ->
                holder.number.text = it.number
                holder.type.text = it.documentType.designation
                holder.country.text = it.countryName
                val issuingDate = it.issuingDate
                // Expects a year-month-day string split by hyphens with numeric parts; for example
                // "2019-03-05" sets year 2019, month index 2 (March) and day 5, while a null or
                // empty date shows the issuing entity alone.
                if (issuingDate != null && issuingDate.isNotEmpty()) {
                    // Calendar requires months starting at 0, for that reason the month must be normalized
                    val issuingDateArray =  issuingDate.split("-")
                    val calendar = Calendar.getInstance()
                    calendar[Calendar.YEAR] = issuingDateArray[0].toInt()
                    calendar[Calendar.MONTH] = issuingDateArray[1].toInt() - 1
                    calendar[Calendar.DAY_OF_MONTH] = issuingDateArray[2].toInt()
                    // Only the text before the first space of the formatted date is kept, and it
                    // is appended after the issuing entity with one space between them.
                    holder.location.text = "${it.issuingEntity} ${DateFormatter.FORMAT_USER_FRIENDLY.format(calendar.time).split(" ").first()}"
                } else {
                    holder.location.text = it.issuingEntity
                }

                // The warning appears only for a document that is present but fails
                // isDocumentValid; an item flagged as having no document never shows it.
                if (!it.isDocumentValid() && !it.doesNotHaveDocument) {
                    holder.validation.text = "${context.resources.getString(R.string.mandatory)} ${context.resources.getString(R.string.missing_mandatory_data)}"
                    holder.validation.visibility = View.VISIBLE
                } else {
                    // Set explicitly because a recycled row may still show the warning from the
                    // item it held before.
                    holder.validation.visibility = View.GONE
                }

                holder.bindItemClick(it, listener)
            }
        }
    }

    /**
     * Zero while no list is set, so RecyclerView has no positions to bind.
     */
    override fun getItemCount() = documents?.size ?: 0

    fun setDocuments(documents: ArrayList<LocalSeizedDocumentItem>?) {
        this.documents = documents
        notifyDataSetChanged()
    }

}
