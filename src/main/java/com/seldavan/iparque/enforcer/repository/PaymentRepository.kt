package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.DocumentInvoice
import com.seldavan.sdk.iparque.services.PaymentService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PaymentRepository : IPaymentRepository {

    override fun getInvoiceDocument(entityId: Int, paymentId: Int): Observable<DocumentInvoice>? {
        // The service is removed first and then fetched through the long-timeout getter. Keep this
        // order so the lookup happens only after the removal.
        ServiceManager.removeService(PaymentService::class.java)
        // subscribeOn is called without a safe call, so a null from getInvoices would throw here.
        // Only observeOn is null-guarded.
        return ServiceManager.getServiceLongTimeout(PaymentService::class.java)
            .getInvoices(entityId, paymentId)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }
}
