/*
 * Holds one vehicle removal record that can be serialized and sorted by distance from a chosen
 * point. Callers pass a start coordinate to updateDistance, which writes calculatedDistance from
 * the notice or request position. The distance property exposes that value and compareTo orders by
 * it, so updateDistance must run before sorting.
 */
package com.seldavan.sdk.iparque.models.enforcement

import android.location.Location
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleSDK
import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import com.seldavan.sdk.iparque.models.location.TowPark
import java.io.Serializable
import java.util.Date

data class Removal(
    val abandonedVehicleId: Int?,
    val blockedVehicleId: Int?,
    val blockedVehicle: RemovalBlockedVehicle?,
    val dateTime: Date,
    var enforcementTeamId: Int?,
    val enforcementTeam: EnforcementTeam?,
    val id: Int,
    val notice: Notice?,
    val request: Request?,
    val offenceId: Int?,
    val offence: Offence?,
    val vehicleRemovalStateId: Int?,
    val vehicleRemovalState: GenericStateACO?,
    var vehicleRemovalTypeId: Int?,
    var towedParkId: Int?,
    var towedPark: TowPark?,
    var photos: List<Any>,
    val labelNumber: Int?,
    val location: VehicleLocation?,
    val vehicle: BlockedVehicleSDK?,
    val vehicleRemovalMotiveId: Int?,
    var calculatedDistance: Float?,
    var towedVehicleId: Int?,
) : Serializable, Comparable<Removal> {

    /**
     * Read-only view of calculatedDistance, which stays null until updateDistance runs unless it
     * was set at construction.
     */
    val distance: Float?
        get() = calculatedDistance

    /** Orders by calculated distance; removals without a distance compare as equal. */
    override fun compareTo(other: Removal): Int {
        // Both sides need a distance: 120f against 80f gives a positive result, while 120f against
        // null gives 0.
        val compare = if (this.distance != null && other.distance != null) {
            other.distance?.toFloat()?.let { this.distance!!.compareTo(it) }!!
        } else 0
        return compare
    }

    fun updateDistance(startLatitude: Double, startLongitude: Double) {
        // The single slot gets the result in metres from Location.distanceBetween and stays 0f if
        // neither branch matches.
        val results = FloatArray(1)

        when {
            this.notice?.latitude != null && this.notice.longitude != null
            -> Location.distanceBetween(
                startLatitude,
                startLongitude,
                this.notice.latitude!!,
                this.notice.longitude!!,
                results
            )
            // Used only when the notice lacks a coordinate, and the request latitude and longitude
            // must then be non-null.
            this.request != null
            -> Location.distanceBetween(
                startLatitude,
                startLongitude,
                this.request.latitude!!,
                this.request.longitude!!,
                results
            )
        }

        this.calculatedDistance = results[0]
    }
}
