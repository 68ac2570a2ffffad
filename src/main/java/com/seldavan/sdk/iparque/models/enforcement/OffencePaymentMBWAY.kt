/*
 * Pairs a paymentId with an id in a plain data class that is not Serializable.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class OffencePaymentMBWAY(
    val paymentId: Int,
    val id: Int
)
