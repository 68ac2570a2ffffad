/*
 * Holds two user ids in mutable fields; being a data class, it compares by value.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal

data class AssociateNoticeRequest(
    var userId: Int,
    var userTypeId: Int
)
