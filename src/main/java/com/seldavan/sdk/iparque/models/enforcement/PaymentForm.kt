/*
 * Holds a payment form as a numeric id plus its description.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class PaymentForm(
    val id: Int,
    val description: String,
)
