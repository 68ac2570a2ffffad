/*
 * Adds a floating action menu entry for one invoice to the details activity, placed in SECTION_2,
 * that prints that invoice through the vehicle details view model. The tag and label are built
 * from the invoice, so entries for different invoices get different tags.
 */
package com.seldavan.iparque.enforcer.activity

import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection
import com.seldavan.iparque.enforcer.data.RemovalInvoice

/**
 * The tag embeds invoice.id, for example InvoiceFab_7 for id 7. When the name is null or empty,
 * the label is the plain invoice string. Otherwise it is the invoice string, a space, the hyphen
 * string, a space and the name.
 */
class MultipleInvoiceDetailFabEntry(
        private val activity: RemovalVehiclesCompleteDetailsActivity,
        private val invoice: RemovalInvoice) {

    /**
        * Add the item to the FAB Menu Layout (to be able to print the multiple invoice of
        * the selected invoice)
        */
    suspend fun invoke() =
        this.activity._fabMenu.addEntry(
                tag = "InvoiceFab_${this.invoice.id}",
                name = if (this.invoice.name.isNullOrEmpty())
                    this.activity.resources.getString(R.string.fab_menu_entry_invoice)
                else
                    this.activity.resources.getString(R.string.fab_menu_entry_invoice) +
                            " " + this.activity.resources.getString(R.string.hyphen) + " " +
                            this.invoice.name,
                drawable = ResourcesCompat.getDrawable(
                        this.activity.resources,
                        R.drawable.ic_action_ticket,
                        null
                ),
                listener = View.OnClickListener {
                    // print an invoice of the selected invoice
                    this.activity._vehicleDetailsViewModel.printInvoice(this.invoice.id)
                },
                position = FABSection.SECTION_2)
}
