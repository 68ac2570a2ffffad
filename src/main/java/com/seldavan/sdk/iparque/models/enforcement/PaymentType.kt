/*
 * An immutable value holding a payment type's id, designation and description text, all non-null.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class PaymentType(
    val id: Int,
    val designation: String,
    val description: String,
)
