package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO
import com.seldavan.sdk.iparque.requests.OccurrencesCreateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Occurrence calls scoped by entityId. getByUser pages with skip only and needs both userId and
 * userTypeId. Category assets are fetched per occurrenceCategoryId. save answers with a
 * SaveResponse.
 */
interface IOccurrencesRepository {
    /**
     * Used by enforcer views to load occurrences made by an enforcer
     */
    fun getByUser(entityId: Int,
                  userId: Int,
                  userTypeId: Int,
                  skip: Int,
                  fillCollections: String): Observable<PaginationResponse<OccurrenceACO>>?;

    /**
     * Used by enforcer views to get iPARQUE occurrence main categories
     */
    fun getCategories(entityId: Int): Observable<PaginationResponse<GenericNameACO>>?;

    /**
     * Used by enforcer views to get iPARQUE occurrence category assets
     */
    fun getCategoryAssets(entityId: Int, occurrenceCategoryId: Int): Observable<PaginationResponse<GenericNameACO>>?;

    /**
     * Used to save or update new occurrence
     */
    fun save(entityId: Int, request: OccurrencesCreateRequest): Observable<SaveResponse>?
}
