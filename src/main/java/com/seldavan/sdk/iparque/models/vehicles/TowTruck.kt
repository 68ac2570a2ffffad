package com.seldavan.sdk.iparque.models.vehicles

import com.seldavan.sdk.iparque.models.generic.GenericNameACO

/**
 * Representación de una grúa.
 */
data class TowTruck(
        val id: Int,
        val towTruckState: GenericNameACO,
        val towTruckType: GenericNameACO,
        val code: String,
        val description: String
)
