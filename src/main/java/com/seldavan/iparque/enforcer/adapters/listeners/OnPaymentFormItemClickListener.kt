/*
 * Callback that hands its implementer the PaymentForm item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.enforcement.PaymentForm

interface OnPaymentFormItemClickListener {

    fun onItemClick(item: PaymentForm)
}
