/*
 * Immutable value whose paymentFormId alone may be omitted, defaulting to null; every other field
 * is required.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal

data class RemovalUnblockRequest(
    val userId: Int,
    val userTypeId: Int,
    val attachmentIds: List<Int>,
    val paymentFormId: Int? = null,
    val vehicleFeeTypeId: Int
)
