/*
 * Serializable record of a park for towed vehicles, holding its name and a state object.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.io.Serializable

/**
 * Description, capacity and both coordinates are nullable, so callers must handle missing values.
 */
data class TowedPark(
    val id: Int,
    val towedParkState: GenericNameACO,
    val name: String,
    val description: String?,
    val capacity: Int?,
    val latitude: Double?,
    val longitude: Double?
) : Serializable
