package com.seldavan.sdk.iparque.models.vehicles

import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleSDK
import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import java.io.Serializable
import java.util.Date

/**
 * Representación de un carro abandonado.
 */
data class Abandoned(
    val id: Int,
    val state: GenericStateACO?,
    val noticeId: Int,
    val registryDateTime: Date,
    val lastValidationDateTime: String?,
    val vehicle: BlockedVehicleSDK,
    val ownerId: Int,
    val locationId: Int,
    val photos: List<String>
) : Serializable
