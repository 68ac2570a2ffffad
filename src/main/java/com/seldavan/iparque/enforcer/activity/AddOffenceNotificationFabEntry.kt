/*
 * Adds an offence-notification entry to the floating action menu in section 3. It shares that
 * section with the presentation-guide and replacement-document entries.
 */
package com.seldavan.iparque.enforcer.activity

import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

internal suspend fun RemovalVehiclesCompleteDetailsActivity.addOffenceNotificationFabEntry() {
    _fabMenu.addEntry(
        "OffenceNotification",
        resources.getString(R.string.fab_menu_entry_offence_notification),
        ResourcesCompat.getDrawable(resources, R.drawable.ic_action_ticket, null),
        {
            _vehicleDetailsViewModel.printOffenceNotification()
        },
        FABSection.SECTION_3
    )
}
