/*
 * Bundles an external payment state with its transaction id and external payment id as one event.
 */
package com.seldavan.iparque.enforcer.events

import com.seldavan.iparque.enforcer.enums.ExternalPaymentState

data class ExternalOffencePaymentEvent(
    val state: ExternalPaymentState,
    val transactionId: Int,
    val externalPaymentId: Int,
)
