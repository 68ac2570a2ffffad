/*
 * Enumerates five MBWAY payment UI states: processing, success, refused, canceled and error.
 */
package com.seldavan.iparque.enforcer.enums.ui

enum class MBWAYPaymentUIState {
    PAYMENT_PROCESSING,
    PAYMENT_SUCCESS,
    PAYMENT_REFUSED,
    PAYMENT_CANCELED,
    PAYMENT_ERROR
}
