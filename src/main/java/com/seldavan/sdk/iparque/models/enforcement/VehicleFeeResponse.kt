/*
 * One fee record for a vehicle category over a start-to-end date range, with its list of prices
 * per fee type.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class VehicleFeeResponse(
    val id: Int,
    val vehicleFeeStateId: Int,
    val vehicleCategoryId: Int,
    val startDate: String,
    val endDate: String,
    val vehicleFeeTypePrices: List<VehicleFeeTypePrice>
)
