/*
 * Serializable place record with id, name, coordinates and optional door number.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import java.io.Serializable

data class Location(
    val id: Int,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val doorNumber: String?
) : Serializable
