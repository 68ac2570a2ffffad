/*
 * Fetches an entity's countries as a paged response through an RxJava Observable, which may itself
 * be null.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.Country
import com.seldavan.sdk.iparque.responses.PaginationResponse
import rx.Observable

interface ICountryRepository {
    /**
     * Used to get all countries
     */
    fun getAll(entityId: Int): Observable<PaginationResponse<Country>>?
}
