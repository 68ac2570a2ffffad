/*
 * Holds one blocked-vehicle record, with its notice, vehicle, location and situation, plus a
 * mutable straight-line distance. updateDistance fills calculatedDistance from given coordinates,
 * and the distance getter exposes it to compareTo. compareTo weighs that distance against a
 * Removal's distance, returning 0 until both are known.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.Removal
import java.io.Serializable
import java.util.Date

data class BlockedVehicleACO(val id: Int,
                             val stateId: Int,
                             val noticeId: Int?,
                             val notice: Notice?,
                             val blockedDateTime: Date?,
                             val dateTime: Date?,
                             val vehicle: BlockedVehicleSDK?,
                             val labelNumber: Int,
                             val location: Location?,
                             val situation: Situation?,
                             var calculatedDistance: Float?) : Serializable,
    Comparable<Removal> {

    // Equal when either distance is unknown
    override fun compareTo(other: Removal): Int {
        val ownDistance = distance
        val otherDistance = other.distance
        return if (ownDistance != null && otherDistance != null)
            // Removal's distance is converted to Float; a result such as 120f against 300 is
            // negative, so the nearer record comes first.
            java.lang.Float.compare(ownDistance, otherDistance.toFloat())
        else 0
    }

    fun updateDistance(startLatitude: Double, startLongitude: Double) {

        // Android's distanceBetween writes the metre result into element 0 of the supplied array.
        val distanceResults = FloatArray(1)
        location?.run {
            android.location.Location.distanceBetween(startLatitude, startLongitude, latitude, longitude, distanceResults)
        }
        // Without a location the array keeps its default 0f, so calculatedDistance becomes 0, not
        // null.
        calculatedDistance = distanceResults[0]
    }

    /**
     * Calculated flight distance in meters
     *
     * @return float distance
     */
    val distance: Float?
        get() = calculatedDistance
}
