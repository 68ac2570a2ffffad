/*
 * Holds client party data as one immutable value; every field is non-null, and birthdate stays
 * plain text.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class SaveClientRequest(
    val partyTypeId: Int,
    val taxpayerIdentificationNumber: String,
    val countryId: Int,
    val name: String,
    val address: String,
    val complementaryAddress: String,
    val zipCode: String,
    val locality: String,
    val birthdate: String,
    val scenario: String
)
