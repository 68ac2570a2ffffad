/*
 * Models an external payment's status as lowercase string codes and parses codes back into
 * constants with getExternalPaymentStateByState.
 */
package com.seldavan.iparque.enforcer.enums

enum class ExternalPaymentState(val state: String) {
    UNDEFINED("undefined"),
    PENDING("pending"),
    PENDING_CONFIRMATION("pending_confirmation"),
    CONFIRMED("confirmed"),
    CANCELED("cancelled");

    companion object {
        @JvmStatic
        fun getExternalPaymentStateByState(state: String): ExternalPaymentState {
            // Exact, case-sensitive string comparison; an unmatched code such as "CONFIRMED" or
            // "paid" returns UNDEFINED, so the lookup never throws.
            return when (state) {
                PENDING.state -> PENDING
                PENDING_CONFIRMATION.state -> PENDING_CONFIRMATION
                CONFIRMED.state -> CONFIRMED
                CANCELED.state -> CANCELED
                else -> UNDEFINED
            }
        }
    }
}
