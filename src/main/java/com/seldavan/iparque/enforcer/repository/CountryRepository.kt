/*
 * Fetches the country list for an entity through CountryService, running the request on a new
 * thread and delivering results on the Android main thread.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.services.CountryService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CountryRepository: ICountryRepository {

    /**
     * Takes no paging or filter arguments, so the whole list comes back as one PaginationResponse.
     */
    override fun getAll(entityId: Int): Observable<PaginationResponse<Country>>? {
        return ServiceManager.getService(CountryService::class.java)
                .getAll(entityId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
