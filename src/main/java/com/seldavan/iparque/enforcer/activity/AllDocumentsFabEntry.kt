/*
 * Registers one entry in the details activity's floating action menu. When tapped, the entry
 * prints every document through the activity's vehicle details view model. It sits in the
 * BEFORE_LAST section under the tag allDocumentsFab.
 */
package com.seldavan.iparque.enforcer.activity

import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

class AllDocumentsFabEntry(private val activity: RemovalVehiclesCompleteDetailsActivity) {

    /**
         * Add the item to the FAB Menu Layout (to print all the documents)
         */
        suspend fun invoke() {
            // invoke has no operator modifier, so callers must call it by name from a coroutine;
            // the click listener runs only later, when the entry is tapped.
            this.activity._fabMenu.addEntry(
                tag = "allDocumentsFab",
                name = this.activity.resources.getString(R.string.fab_menu_entry_all_documents),
                drawable = ResourcesCompat.getDrawable(
                        this.activity.resources,
                        R.drawable.ic_action_ticket,
                        null
                ),
                listener = View.OnClickListener {
                    activity._vehicleDetailsViewModel.printAllDocuments()
                },
                position = FABSection.BEFORE_LAST
        )
    }
}
