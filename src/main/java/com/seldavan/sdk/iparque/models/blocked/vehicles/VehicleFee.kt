package com.seldavan.sdk.iparque.models.blocked.vehicles

import java.io.Serializable

/**
 * Tipo de taxa do veiculo
 */
data class VehicleFee(
    val vehicleFeeTypeId: Int,
    val name: String,
    val price: Int
) : Serializable
