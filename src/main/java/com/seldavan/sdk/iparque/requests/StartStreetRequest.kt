/*
 * Holds the data for starting a street section in mutable fields with no defaults, so callers must
 * pass all seven.
 */
package com.seldavan.sdk.iparque.requests

data class StartStreetRequest(
    var streetSectionId: Int,
    var supervisorId: String,
    var routeId: Int?,
    var witnessId: String?,
    var parkingMeterStateId: Int?,
    var currentDateTime: String?,
    var streetSectionEnforcementNumberingTypeId: Int?
)
