/*
 * Builds the Intents that open app screens from notifications, and holds the type values and key
 * names that notification data uses. Each builder makes an explicit Intent for the given class,
 * adds a TAG extra and sets FLAG_ACTIVITY_CLEAR_TOP, so a running instance of the target activity
 * is brought forward with the activities above it closed, instead of a new copy being stacked. The
 * builders differ only in which id extra they carry and in whether they ask for a pending-details
 * tab.
 */
package com.seldavan.iparque.enforcer.helpers

import android.content.Context
import android.content.Intent

object NotificationIntentHelper {
    /**
     * MESSAGE_TYPE_ constants are values, while PROPERTY_ constants are key names; nothing in this
     * object reads either of them.
     */
    const val MESSAGE_TYPE_BLOCK = "block_vehicle"
    const val MESSAGE_TYPE_UNBLOCK = "unblock_vehicle"
    const val MESSAGE_TYPE_REMOVAL = "remove_vehicle"
    const val MESSAGE_TYPE_EXTERNAL_OFFENCE_PAYMENT = "external_offence_payment"
    const val PROPERTY_TYPE = "type"
    const val PROPERTY_MESSAGE = "message"
    const val PROPERTY_ENTITY = "entity"
    const val PROPERTY_UUID = "uuid"
    const val PROPERTY_LICENSE_PLATE = "licensePlate"
    const val PROPERTY_BLOCKED_VEHICLE_ID = "blockedVehicleId"
    const val PROPERTY_REMOVAL_VEHICLE_ID = "vehicleRemovalId"
    const val PROPERTY_OBSERVATIONS = "observations"
    const val REMOVAL_FILL_COLLECTIONS = "offence"

    fun <T> getGeneralIntent(
        packageContext: Context,
        cls: Class<T>,
        uuid: String,
        tag: String
    ): Intent {
        return Intent(packageContext, cls)
            .putExtra("com.seldavan.iparque.enforcer.MESSAGE_UUID", uuid)
            .putExtra("com.seldavan.iparque.enforcer.TAG", tag)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Uses the same BLOCKED_VEHICLE_ID key as getBlockedNotificationIntent but sets no
     * OPEN_PENDING_DETAILS or TAB extra, so the receiver gets only the id and tag.
     */
    fun <T> getRemovalIntent(
        packageContext: Context,
        cls: Class<T>,
        blockedVehicleId: Int,
        tag: String
    ): Intent {
        return Intent(packageContext, cls)
            .putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", blockedVehicleId)
            .putExtra("com.seldavan.iparque.enforcer.TAG", tag)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Puts the removal id under REMOVAL_ID and asks the receiver to open pending details on
     * RemovalVehiclesPendingTab; the receiving screen must read these exact key strings.
     */
    fun <T> getRemovalPendingIntent(
        packageContext: Context,
        cls: Class<T>,
        removalId: Int,
        tag: String
    ): Intent {
        return Intent(packageContext, cls)
            .putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", removalId)
            .putExtra("com.seldavan.iparque.enforcer.OPEN_PENDING_DETAILS", true)
            .putExtra(
                "com.seldavan.iparque.enforcer.TAB",
                "RemovalVehiclesPendingTab"
            )
            .putExtra("com.seldavan.iparque.enforcer.TAG", tag)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Follows the same pattern as getRemovalPendingIntent, but with BLOCKED_VEHICLE_ID and the
     * BlockedVehiclesPendingTab tab.
     */
    fun <T> getBlockedNotificationIntent(
        packageContext: Context,
        cls: Class<T>,
        blockedVehicleId: Int,
        tag: String
    ): Intent {
        return Intent(packageContext, cls)
            .putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", blockedVehicleId)
            .putExtra("com.seldavan.iparque.enforcer.OPEN_PENDING_DETAILS", true)
            .putExtra(
                "com.seldavan.iparque.enforcer.TAB",
                "BlockedVehiclesPendingTab"
            )
            .putExtra("com.seldavan.iparque.enforcer.TAG", tag)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
