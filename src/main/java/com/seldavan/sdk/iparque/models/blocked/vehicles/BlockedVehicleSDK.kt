/*
 * Describes a blocked vehicle as a serializable value; only the license plate is required, while
 * the id and every descriptor may be null.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.io.Serializable

data class BlockedVehicleSDK(
    val id: Int?,
    val licensePlate: String,
    val category: GenericNameACO?,
    val brand: GenericNameACO?,
    val model: GenericNameACO?,
    val color: String?,
    val country: Country?,
    val type: GenericNameACO?
) : Serializable
