/*
 * Describes one parking meter, optionally linked to a street.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

import com.seldavan.sdk.iparque.models.IACO

/**
 * Coordinates are strings here, so callers needing numbers must parse them.
 */
data class ParkingMeterACO(
        val id: Int,
        val number: String,
        val latitude: String,
        val longitude: String,
        val description: String?,
        val street: Street?
) : IACO
