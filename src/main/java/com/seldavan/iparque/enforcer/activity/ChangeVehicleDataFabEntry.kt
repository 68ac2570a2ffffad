/*
 * Adds a floating action menu entry to the details activity that opens
 * ChangeOffenceVehicleDataActivity for the activity's current removal, placed in the LAST section.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

class ChangeVehicleDataFabEntry(private val activity: RemovalVehiclesCompleteDetailsActivity) {

    /**
        * Add the item to the FAB Menu Layout (to change the removed vehicle's data)
        */
    suspend fun invoke() {
        this.activity._fabMenu.addEntry(
                tag = "ChangeVehicleDataFab",
                name = this.activity.resources.getString(R.string.fab_menu_entry_change_vehicle_data),
                drawable = ResourcesCompat.getDrawable(
                        this.activity.resources,
                        R.drawable.ic_action_ratify,
                        null
                ),
                listener = View.OnClickListener {
                    val intent = Intent(this.activity, ChangeOffenceVehicleDataActivity::class.java)
                    // _removalId is read from the activity when the entry is tapped, not when it
                    // is added, so the value current at click time is sent under this key.
                    intent.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", this.activity._removalId)
                    this.activity.startActivity(intent)
                },
                position = FABSection.LAST)
    }
}
