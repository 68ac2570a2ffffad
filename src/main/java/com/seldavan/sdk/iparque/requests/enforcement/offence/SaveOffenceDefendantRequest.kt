package com.seldavan.sdk.iparque.requests.enforcement.offence

/**
 * The three role flags are independent and nullable, so several may hold at once.
 */
data class SaveOffenceDefendantRequest(
    val userId: Int,
    val userTypeId: Int,
    val partyId: Int,
    val isDefendant: Boolean?,//Nullable = true
    val isVehicleOwner: Boolean?,//Nullable = true
    val isEmpoweredDriver: Boolean?//Nullable = true
)
