/*
 * Callback that hands its implementer the PaymentType item that was clicked.
 */
package com.seldavan.iparque.enforcer.adapters.listeners

import com.seldavan.sdk.iparque.models.enforcement.PaymentType

interface OnPaymentTypeItemClickListener {

    fun onItemClick(item: PaymentType)
}
