/*
 * Adds a floating action menu entry to the details activity that opens ParkEntryPhotosActivity for
 * one towed vehicle, passing its id as an intent extra; the entry sits in SECTION_3.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

/**
 * towedVehicleId is fixed at construction and captured by the click listener, so showing the entry
 * for another vehicle needs a new instance.
 */
class CaptureParkEntryPhotosFabEntry(
        private val activity: RemovalVehiclesCompleteDetailsActivity,
        private val towedVehicleId: Int) {

    /**
     * Add the item to the FAB Menu Layout (to capture the park entry photos of the towed vehicle)
     */
    suspend fun invoke() =
        this.activity._fabMenu.addEntry(
            tag = "CaptureParkEntryPhotos",
            name = this.activity.resources.getString(R.string.fab_menu_entry_capture_park_entry_photos),
            drawable = ResourcesCompat.getDrawable(
                    this.activity.resources,
                    R.drawable.ic_action_camera,
                    null
            ),
            listener = View.OnClickListener {
            val intent = Intent(this.activity, ParkEntryPhotosActivity::class.java)
            // The target activity must read the extra under this exact full key string.
            intent.putExtra("com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID", towedVehicleId)
            this.activity.startActivity(intent)
        },
            position = FABSection.SECTION_3)
}
