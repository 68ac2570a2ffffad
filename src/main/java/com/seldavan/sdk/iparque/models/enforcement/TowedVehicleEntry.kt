/*
 * Ties a vehicle history to an id, a date-time string and observations that may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class TowedVehicleEntry(
    val id: Int,
    val history: VehicleHistory,
    val observations: String?,
    val dateTime: String
)
