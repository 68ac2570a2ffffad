/*
 * Immutable data class pairing user and user type ids, compared by value.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal

data class UnassignRemovalRequest(
        val userId: Int,
        val userTypeId: Int
)
