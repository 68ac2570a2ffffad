package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.parkingmeter.Street
import rx.Observable

/**
 * Single street lookup by streetId within an entity.
 */
interface IStreetRepository {
    /**
     * Used to get a street by id
     */
    fun getById(entityId: Int, streetId: Int): Observable<Street>?

}
