/*
 * Not a data class, so equality is by identity; only vehicleRemovalMotiveId is read-only.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal

class CallTowTruckRequest(
    var userId: Int,
    var userTypeId: Int,
    var typeId: Int,
    var blockedVehicleId: Int,
    val vehicleRemovalMotiveId: Int
)
