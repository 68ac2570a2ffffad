/*
 * Adds the offence entry to the activity's floating action menu in section 4. Its action asks the
 * vehicle details view model to print the offence.
 */
package com.seldavan.iparque.enforcer.activity

import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

/**
 * Declared suspend, so callers must run it from a coroutine.
 */
internal suspend fun RemovalVehiclesCompleteDetailsActivity.addOffenceFabEntry() {
    _fabMenu.addEntry(
        "Offence_FAB",
        resources.getString(R.string.fab_menu_entry_offence),
        ResourcesCompat.getDrawable(resources, R.drawable.ic_action_ticket, null),
        {
            _vehicleDetailsViewModel.printOffence()
        },
        FABSection.SECTION_4
    )
}
