/*
 * Immutable Serializable record of a payment toward an offence.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**
 * All fields but id are nullable, so absent links, states or amounts must be handled.
 */
data class OffencePayment(
    val id: Int,
    val sanctionId: Int?,
    val paymentId: Int?,
    val payment: Payment?,
    val offencePayment: OffencePaymentData?,
    val receiptPayment: Any?,
    val expensesAmount: Int?,
    val offencePaymentStageTypeId: Int?,
    val offencePaymentStateId: Int?,
    val offencePaymentTypeId: Int?,
    val offencePaymentFormId: Int?,
) : Serializable
