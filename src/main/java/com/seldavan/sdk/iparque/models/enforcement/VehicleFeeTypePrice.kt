/*
 * Maps one vehicle fee type id to its integer price.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class VehicleFeeTypePrice(
    val id: Int,
    val vehicleFeeTypeId: Int,
    val price: Int
)
