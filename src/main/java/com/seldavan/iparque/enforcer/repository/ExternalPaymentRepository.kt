/*
 * Queries the state of an external payment through ExternalPaymentsService, running on a new
 * thread and delivering on the Android main thread. The safe-call chain turns a null service
 * result into a null return.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.PaymentState
import com.seldavan.sdk.iparque.services.ExternalPaymentsService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ExternalPaymentRepository: IExternalPaymentRepository {
    /**
     * All four ids are forwarded in this same order. As an example, getState(1, 2, 3, 4) asks the
     * service about payment 2, item type 3 and external payment 4 within entity 1.
     */
    override fun getState(
            entityId: Int,
            paymentId: Int,
            itemTypeId: Int,
            externalPaymentId: Int): Observable<PaymentState>? {
        return ServiceManager.getService(ExternalPaymentsService::class.java)
                .getState(entityId,paymentId,itemTypeId,externalPaymentId)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

}
