/*
 * Immutable request value: an optional list of driving document ids plus the user's id and type.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class PresentationGuideRequest(
    val drivingRequiredDocumentsIds: List<Int>?, //Nullable = true
    val userId: Int,
    val userTypeId: Int
)
