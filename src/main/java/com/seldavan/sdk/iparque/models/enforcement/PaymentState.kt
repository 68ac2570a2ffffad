/*
 * Holds a payment state's numeric id, state text and details; none of them can be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class PaymentState(
    val id: Int,
    val state: String,
    val details: String,
)
