package com.seldavan.sdk.iparque.models.vehicles

import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import java.io.Serializable
import java.util.Date

/**
 * Representación de un retiro de vehículo.
 */
data class VehicleRemoval(
    val id: Int,
    val vehicleRemovalState: GenericStateACO?,
    val vehicleRemovalType: GenericNameACO?,
    val vehicleRemovalMotive: GenericNameACO?,
    val dateTime: Date
) : Serializable
