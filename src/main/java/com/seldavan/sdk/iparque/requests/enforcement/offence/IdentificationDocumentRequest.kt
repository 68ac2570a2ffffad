/*
 * Describes one identification document, with dates held as plain strings.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

/**
 * Only licence prefix and licence categories may be null.
 */
data class IdentificationDocumentRequest (
    val identificationDocumentTypeId : Int,
    val drivingLicencePrefixId: Int?,
    val countryId: Int,
    val documentNumber: String,
    val issuingEntity: String,
    val issuingDate: String,
    val expirationDate: String,
    val observations: String,
    val drivingLicenceCategories:List<Int>?
)
