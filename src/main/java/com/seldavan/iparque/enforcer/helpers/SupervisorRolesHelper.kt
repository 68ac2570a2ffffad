/*
 * Opens the first screen for a supervisor role. Every role except PEDESTRIAN maps to exactly one
 * activity. PEDESTRIAN tries issued records, then street infractions, then collections, and starts
 * only the first one whose settings flags are enabled.
 */
package com.seldavan.iparque.enforcer.helpers

import android.app.Activity
import android.content.Intent

import com.seldavan.iparque.enforcer.Settings
import com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivity
import com.seldavan.iparque.enforcer.activity.CollectionsActivity
import com.seldavan.iparque.enforcer.activity.IssuedRecordsActivity
import com.seldavan.iparque.enforcer.activity.MessagesActivity
import com.seldavan.iparque.enforcer.activity.RemovalActivity
import com.seldavan.iparque.enforcer.activity.StreetsInfractionsActivity
import com.seldavan.iparque.enforcer.activity.TowedVehiclesActivity
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType

fun startLandingActivity(
    roleType: SupervisorRoleType,
    settings: Settings,
    activity: Activity
) {
    when (roleType) {
        SupervisorRoleType.PEDESTRIAN -> {
            // Both fiscalization and issued records must be active for this branch. The checks run
            // in order and each returns after starting its activity, so at most one activity
            // opens. If none of the three conditions holds, nothing starts and the calling screen
            // stays.
            if (settings.isFiscalizationActive && settings.isIssuedRecordsActive) {
                activity.startActivity(
                    Intent(
                        activity,
                        IssuedRecordsActivity::class.java
                    )
                )
                return
            }
            if (settings.isStreetsInfractionsActive) {
                activity.startActivity(
                    Intent(
                        activity,
                        StreetsInfractionsActivity::class.java
                    )
                )
                return
            }
            // No return follows this call, but the branch ends here, so the function exits anyway.
            if (settings.isCollectionActive) {
                activity.startActivity(
                    Intent(
                        activity,
                        CollectionsActivity::class.java
                    )
                )
            }
        }
        SupervisorRoleType.REMOVAL -> {
            activity.startActivity(Intent(activity, RemovalActivity::class.java))
            return
        }
        SupervisorRoleType.PARK_OPERATOR -> {
            activity.startActivity(
                Intent(
                    activity,
                    TowedVehiclesActivity::class.java
                )
            )
            return
        }
        // UNDEFINED falls back to MessagesActivity.
        SupervisorRoleType.UNDEFINED -> {
            activity.startActivity(Intent(activity, MessagesActivity::class.java))
        }
        SupervisorRoleType.BLOCK -> {
            activity.startActivity(Intent(activity, BlockedVehiclesActivity::class.java))
            return
        }
    }
}
