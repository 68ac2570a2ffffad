/*
 * Lists seized documents for a confirmation view, reusing the row layout of the plain document
 * list but filling only number, type, country and issuing entity with issue date, with no
 * validation line. Each row also has a separator line that is hidden on the final row.
 * setDocuments swaps the whole list and rebinds every row, which also moves the hidden separator
 * when the list grows or shrinks. A tap hands the bound item to the listener.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnSeizedDocumentClickListener
import com.seldavan.iparque.enforcer.data.LocalSeizedDocumentItem
import java.util.Calendar

class SeizedDocumentsConfirmationAdapter(context: Context?, listener: OnSeizedDocumentClickListener) : RecyclerView.Adapter<SeizedDocumentsConfirmationAdapter.SeizedDocumentsConfirmationViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setDocuments is called, and while null the adapter has no items.
     */
    private var documents: ArrayList<LocalSeizedDocumentItem>? = null
    var listener: OnSeizedDocumentClickListener = listener

    class SeizedDocumentsConfirmationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val number: TextView  = itemView.findViewById(R.id.document_number)
        val type: TextView = itemView.findViewById(R.id.document_type)
        val country: TextView = itemView.findViewById(R.id.document_country)
        val location: TextView = itemView.findViewById(R.id.document_location)
        val lineSeparator: LinearLayout = itemView.findViewById(R.id.document_line_separator)

        fun bindItemClick(item: LocalSeizedDocumentItem, listener: OnSeizedDocumentClickListener) {
            // Called on each bind, so a recycled row's click handler always refers to the item it
            // now shows.
            this.itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeizedDocumentsConfirmationAdapter.SeizedDocumentsConfirmationViewHolder {
        val itemView = mInflater.inflate(R.layout.item_defendant_documents, parent, false)
        return SeizedDocumentsConfirmationViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SeizedDocumentsConfirmationAdapter.SeizedDocumentsConfirmationViewHolder, position: Int) {
        val current = this.documents?.get(position)
        current.let {
            it?.let { it ->
                holder.number.text = it.number
                holder.type.text = it.documentType.designation
                holder.country.text = it.countryName
                val issuingDate = it.issuingDate
                // The date must be a hyphen-separated year-month-day string with numeric parts;
                // for example "2021-11-30" gives year 2021, month index 10 (November) and day 30.
                if (issuingDate != null && issuingDate.isNotEmpty()) {
                    // Calendar requires months starting at 0, for that reason the month must be normalized
                    val issuingDateArray =  issuingDate.split("-")
                    val calendar = Calendar.getInstance()
                    calendar[Calendar.YEAR] = issuingDateArray[0].toInt()
                    calendar[Calendar.MONTH] = issuingDateArray[1].toInt() - 1
                    calendar[Calendar.DAY_OF_MONTH] = issuingDateArray[2].toInt()
                    // Keeps only the text before the first space of the formatted date and joins
                    // it to the issuing entity with a space.
                    holder.location.text = "${it.issuingEntity} ${DateFormatter.FORMAT_USER_FRIENDLY.format(calendar.time).split(" ").first()}"
                } else {
                    holder.location.text = it.issuingEntity
                }

                // Hide line separator if it's the last item
                if (this.documents!!.size == position + 1) {
                    holder.lineSeparator.visibility = View.GONE
                } else {
                    // Reset explicitly because a recycled row may have been the last row earlier
                    // and still have its separator hidden.
                    holder.lineSeparator.visibility = View.VISIBLE
                }

                holder.bindItemClick(it, listener)
            }
        }
    }

    override fun getItemCount() = documents?.size ?: 0

    fun setDocuments(documents: ArrayList<LocalSeizedDocumentItem>?) {
        this.documents = documents
        notifyDataSetChanged()
    }

}
