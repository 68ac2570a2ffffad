/*
 * Groups a user's payment details as one immutable value.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

/**
 * paymentDateTime is plain text, and generateInvoice is true unless a caller passes false.
 */
data class SavePaymentRequest(
    val userId: Int,
    val userTypeId: Int,
    val paymentDateTime: String,
    val paymentConditionTypeId: Int,
    val paymentTypeId: Int,
    val paymentMethodId: Int,
    val generateInvoice: Boolean = true
)
