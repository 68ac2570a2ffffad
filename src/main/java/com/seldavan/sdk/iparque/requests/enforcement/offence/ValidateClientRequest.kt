/*
 * Immutable value of a party's identity and address fields, all required and passed as plain
 * strings with no format check, plus an intent that callers may omit.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class ValidateClientRequest(
    val partyTypeId: Int,
    val taxpayerIdentificationNumber: String,
    val countryId: Int,
    val name: String,
    val address: String,
    val complementaryAddress: String,
    val zipCode: String,
    val locality: String,
    val birthdate: String,
    val scenario: String,
    val intent: String = VALIDATIONS
) {
    /**
     * Kept private, so outside code cannot name the default intent and gets it only by leaving
     * intent out.
     */
    private companion object {
        private const val VALIDATIONS = "validations"
    }
}
