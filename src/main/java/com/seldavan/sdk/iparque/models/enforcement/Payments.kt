/*
 * Pairs an id with an optional payment and a required offence payment, and is marked Serializable.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class Payments(
    val id: Int,
    val payment: Payment?,
    val offencePayment: OffencePayment,
) : Serializable
