/*
 * Fetches a single street by entity and street id from StreetService, subscribing on a new thread
 * and observing on the Android main thread, and returns it as a nullable Observable that callers
 * must check.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.parkingmeter.Street
import com.seldavan.sdk.iparque.services.StreetService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StreetRepository : IStreetRepository {

    override fun getById(entityId: Int, streetId: Int): Observable<Street>? {

        return ServiceManager.getService(StreetService::class.java)
            .getById(entityId, streetId)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }
}
