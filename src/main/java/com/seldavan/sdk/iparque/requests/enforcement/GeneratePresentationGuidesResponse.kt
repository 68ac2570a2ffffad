/*
 * Immutable value holding a guide's description, number, business-day count and URL.
 */
package com.seldavan.sdk.iparque.requests.enforcement

data class GeneratePresentationGuidesResponse(
    val description: String,
    val number: String,
    val businessDaysNumber: Int,
    val url: String

)
