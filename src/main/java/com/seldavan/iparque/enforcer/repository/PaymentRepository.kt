package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.DocumentInvoice
import com.seldavan.sdk.iparque.services.PaymentService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PaymentRepository : IPaymentRepository {

    override fun getInvoiceDocument(entityId: Int, paymentId: Int): Observable<DocumentInvoice>? {
        // removeService drops only the plain getService entry; the long-timeout getter below keeps
        // its own cache entry, which the removal leaves alone.
        ServiceManager.removeService(PaymentService::class.java)
        // subscribeOn is called without a safe call, so a null from getInvoices would throw here.
        // Only observeOn is null-guarded.
        return ServiceManager.getServiceLongTimeout(PaymentService::class.java)
            .getInvoices(entityId, paymentId)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }
}
