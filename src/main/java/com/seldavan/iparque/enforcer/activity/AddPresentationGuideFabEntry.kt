/*
 * Adds a presentation-guide entry to the floating action menu in section 3. Choosing it has the
 * vehicle details view model print the guide.
 */
package com.seldavan.iparque.enforcer.activity

import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

internal suspend fun RemovalVehiclesCompleteDetailsActivity.addPresentationGuideFabEntry() {
    // The literal first argument is kept separate from the localized label read from resources.
    _fabMenu.addEntry(
        "PresentationGuide",
        resources.getString(R.string.fab_menu_entry_presentation_guide),
        ResourcesCompat.getDrawable(resources, R.drawable.ic_action_ticket, null),
        {
            _vehicleDetailsViewModel.printPresentationGuide()
        },
        FABSection.SECTION_3
    )
}
