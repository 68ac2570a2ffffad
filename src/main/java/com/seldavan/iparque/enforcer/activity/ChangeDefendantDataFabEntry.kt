/*
 * Adds a floating action menu entry to the details activity that opens
 * ChangeDefendantDataActivity, in the LAST section, for the offence whose id is carried in the
 * constructor pair.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection

class ChangeDefendantDataFabEntry(
        private val activity: RemovalVehiclesCompleteDetailsActivity,
        private val data: Pair<Boolean, Int>) {

    /**
     * Add the item to the FAB Menu Layout (to change the defendant's data)
     */
    suspend fun invoke() =
        this.activity._fabMenu.addEntry(
            tag = "ChangeDefendantDataFab",
            name = this.activity.resources.getString(R.string.fab_menu_entry_change_defendant_data),
            drawable = ResourcesCompat.getDrawable(
                    this.activity.resources,
                    R.drawable.ic_action_ratify,
                    null
            ),
            listener = View.OnClickListener {
            val intent = Intent(this.activity, ChangeDefendantDataActivity::class.java)
            // Only the pair's second value is sent, as the offence id, and it must be read back
            // under this exact key.
            intent.putExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", data.second)
            this.activity.startActivity(intent)
        },
            position = FABSection.LAST)
}
