/*
 * Immutable value holding only a supervisor code string; equality compares that code.
 */
package com.seldavan.sdk.iparque.requests.enforcement

data class MarkMessageAsReadRequest(
    val supervisorCode: String
)
