/*
 * Carries a target state id plus an optional timestamp that defaults to null.
 */
package com.seldavan.sdk.iparque.requests.enforcement

data class UpdateStreetSectionEnforcementStateRequest(
    val streetSectionEnforcementStateId: Int,
    val currentDateTime: String? = null
)
