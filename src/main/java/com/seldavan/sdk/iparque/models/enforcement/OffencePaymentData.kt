/*
 * Immutable Serializable detail of one offence payment with its type, amount and user.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericDescriptionACO
import java.io.Serializable

/**
 * Only payment may be null, and dateTime stays an unparsed String.
 */
data class OffencePaymentData(
    val id: Int,
    val payment: Payment?,
    val offencePaymentType: GenericDescriptionACO,
    val amount: Int,
    val observations: String,
    val dateTime: String,
    val user: User
) : Serializable
