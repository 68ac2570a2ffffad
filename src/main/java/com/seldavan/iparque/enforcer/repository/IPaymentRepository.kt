package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.DocumentInvoice
import rx.Observable

/**
 * Invoice document of one payment, looked up by paymentId.
 */
interface IPaymentRepository {
    /**
     * Get invoice document of a payment by id
     */
    fun getInvoiceDocument(entityId: Int, paymentId: Int): Observable<DocumentInvoice>?
}
