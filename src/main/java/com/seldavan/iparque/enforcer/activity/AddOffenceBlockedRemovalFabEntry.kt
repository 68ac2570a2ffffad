/*
 * Adds one entry to the activity's floating action menu, tagged "ABR" in section 7, whose action
 * prints the offence-blocked-removal document.
 */
package com.seldavan.iparque.enforcer.activity

import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

internal suspend fun RemovalVehiclesCompleteDetailsActivity.addOffenceBlockedRemovalFabEntry() {
    _fabMenu.addEntry(
        "ABR",
        resources.getString(R.string.fab_menu_entry_obr),
        ResourcesCompat.getDrawable(resources, R.drawable.ic_action_ticket, null),
        {
            // The print call sits in a lambda, so it runs only when addEntry invokes it.
            _vehicleDetailsViewModel.printOffenceBlockedRemovalDocument()
        },
        FABSection.SECTION_7
    )
}
