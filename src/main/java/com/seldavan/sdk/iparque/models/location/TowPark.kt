/*
 * Describes a tow park: its capacity, name, description and state id, with latitude and longitude
 * stored as Int values.
 */
package com.seldavan.sdk.iparque.models.location

import java.io.Serializable

data class TowPark (
    val capacity: Int,
    val description: String,
    val id: Int,
    val latitude: Int,
    val longitude: Int,
    val name: String,
    val towedParkStateId: Int
) : Serializable
