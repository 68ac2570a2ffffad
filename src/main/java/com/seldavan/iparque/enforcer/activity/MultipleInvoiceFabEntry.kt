package com.seldavan.iparque.enforcer.activity

import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

/**
 * Adds the general invoice entry in SECTION_1 under the fixed tag "InvoiceFab". It calls
 * printInvoice with no id, unlike the per-invoice entry.
 */
class MultipleInvoiceFabEntry(private val activity: RemovalVehiclesCompleteDetailsActivity) {

    /**
        * Add the item to the FAB Menu Layout (to be able to print the multiple invoice)
        */
    suspend fun invoke() =
        this.activity._fabMenu.addEntry(
                tag = "InvoiceFab",
                name = this.activity.resources.getString(R.string.fab_menu_entry_invoice),
                drawable = ResourcesCompat.getDrawable(
                        this.activity.resources,
                        R.drawable.ic_action_ticket,
                        null
                ),
                listener = View.OnClickListener {
                    // print an invoice
                    this.activity._vehicleDetailsViewModel.printInvoice()
                },
                position = FABSection.SECTION_1)
}
