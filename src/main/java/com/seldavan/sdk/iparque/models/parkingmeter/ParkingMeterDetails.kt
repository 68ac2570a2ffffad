/*
 * Holds a parking meter's details, with a distance that may be set after construction.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

import java.io.Serializable

/**
 * Distance is a var in the constructor, so it takes part in equals and hashCode.
 */
data class ParkingMeterDetails(
        val id: Int,
        val machineNumber: String,
        val streetSection: Street?,
        val latitude: String,
        val longitude: String,
        val description: String?,
        val parkingMeterTypeId: Int?,
        var distance: Float? = null
) : Serializable
