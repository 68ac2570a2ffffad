/*
 * Fetches a user's occurrences, the occurrence categories and the assets of one category from
 * OccurrencesService, and saves new occurrences, each as an Observable subscribed on a new thread
 * and observed on the Android main thread. Because of the safe calls, a null from the service
 * comes straight back to the caller as a null return instead of an Observable.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO
import com.seldavan.sdk.iparque.requests.OccurrencesCreateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.OccurrencesService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OccurrencesRepository : IOccurrencesRepository {
    /**
     * Maps to the service's getByUserNoLimit call; skip is forwarded unchanged and no limit
     * argument is passed.
     */
    override fun getByUser(
        entityId: Int,
        userId: Int,
        userTypeId: Int,
        skip: Int,
        fillCollections: String
    ): Observable<PaginationResponse<OccurrenceACO>>? {
        return ServiceManager.getService(OccurrencesService::class.java)
            .getByUserNoLimit(entityId, userId, userTypeId, skip, fillCollections)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCategories(entityId: Int): Observable<PaginationResponse<GenericNameACO>>? {
        return ServiceManager
            .getService(OccurrencesService::class.java)
            .getCategories(entityId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Looks up the assets of one occurrenceCategoryId; this method and getCategories both emit
     * pages of GenericNameACO.
     */
    override fun getCategoryAssets(
        entityId: Int,
        occurrenceCategoryId: Int
    ): Observable<PaginationResponse<GenericNameACO>>? {
        return ServiceManager
            .getService(OccurrencesService::class.java)
            .getCategoryAssets(entityId, occurrenceCategoryId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun save(entityId: Int, request: OccurrencesCreateRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(OccurrencesService::class.java)
            .save(entityId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }
}
