/*
 * Adds a replacement-document entry to the floating action menu in section 3. Its action prints
 * replacement documents through the vehicle details view model.
 */
package com.seldavan.iparque.enforcer.activity

import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

internal suspend fun RemovalVehiclesCompleteDetailsActivity.addReplacementDocumentFabEntry() {
    _fabMenu.addEntry(
        "ReplacementDocumentFab",
        resources.getString(R.string.fab_menu_entry_replacement_documents),
        ResourcesCompat.getDrawable(resources, R.drawable.ic_action_ticket, null),
        {
            // Kept inside the lambda so that printing waits until addEntry invokes it.
            _vehicleDetailsViewModel.printReplacementDocument()
        },
        FABSection.SECTION_3
    )
}
