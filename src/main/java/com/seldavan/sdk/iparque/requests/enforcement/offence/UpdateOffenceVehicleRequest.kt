/*
 * Immutable value holding two user ids, a licence plate and three vehicle-related ids.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class UpdateOffenceVehicleRequest(
    val userId: Int,
    val userTypeId: Int,
    val licencePlate: String,
    val vehicleCountryId: Int,
    val vehicleCategoryId: Int,
    val vehicleTypeId: Int,
)
