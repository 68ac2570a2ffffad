/*
 * Describes a vehicle's location by name, with a door number that may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class VehicleLocation(
    val name:String,
    val doorNumber:String?
):Serializable
