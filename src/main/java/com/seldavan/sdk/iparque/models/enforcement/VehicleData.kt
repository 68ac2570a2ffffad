/*
 * Describes one vehicle: plate and color are plain strings, while brand, model, country, category
 * and type are GenericNameACO values.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericNameACO

data class VehicleData(
    val id: Int,
    val licensePlate: String,
    val brand: GenericNameACO,
    val model: GenericNameACO,
    val color: String,
    val country: GenericNameACO,
    val category: GenericNameACO,
    val type: GenericNameACO
)
