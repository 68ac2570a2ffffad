/*
 * Carries one enforcement request as a serializable record: plate, situation, coordinates, and a
 * street that may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.parkingmeter.Street
import java.io.Serializable

data class Request(
    val id: Int,
    val licensePlate: String,
    val situation: Situation,
    val latitude: Double,
    val longitude: Double,
    val street: Street?
) : Serializable
