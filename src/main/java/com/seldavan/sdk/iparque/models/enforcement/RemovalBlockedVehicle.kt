/*
 * Serializable summary of the blocked vehicle linked to a removal.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import java.io.Serializable

data class RemovalBlockedVehicle(
    val id: Int,
    val state: GenericStateACO,
    val dateTime: String,
) : Serializable
