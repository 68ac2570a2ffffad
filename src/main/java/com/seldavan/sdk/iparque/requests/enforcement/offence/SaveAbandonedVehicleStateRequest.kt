/*
 * Carries a state id, observations and user ids; attachmentId may be null.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class SaveAbandonedVehicleStateRequest(
    val stateId: Int,
    val observations: String,
    val attachmentId: Int?,
    val userId: Int,
    val userTypeId: Int
)
