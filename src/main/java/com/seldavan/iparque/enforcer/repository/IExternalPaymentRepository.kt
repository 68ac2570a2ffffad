/*
 * Looks up an external gateway payment's state from four integer ids; the returned Observable is
 * nullable.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.PaymentState
import rx.Observable

interface IExternalPaymentRepository {
    /**
     * Get external payment gateway state
     */
    fun getState(entityId: Int, paymentId: Int, itemTypeId: Int, externalPaymentId: Int): Observable<PaymentState>?
}
