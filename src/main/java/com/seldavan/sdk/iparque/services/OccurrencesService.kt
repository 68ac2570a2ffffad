/*
 * Retrofit calls for an entity's occurrences: lookups of occurrence categories and of the asset
 * categories under one, creation of an occurrence, and reads of occurrences assigned to a user,
 * singly or in pages. Each call returns an RxJava Observable, and a fillCollections value of null
 * is left out of the query.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.occurrence.OccurrenceACO
import com.seldavan.sdk.iparque.requests.OccurrencesCreateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query
import rx.Observable

interface OccurrencesService {

    @GET("/entities/{entityId}/occurrences/categories")
    fun getCategories(@Path("entityId") entityId: Int): Observable<PaginationResponse<GenericNameACO>>

    @GET("/entities/{entityId}/occurrences/categories/{occurrenceCategoryId}/assets/categories")
    fun getCategoryAssets(@Path("entityId") entityId: Int,
                          @Path("occurrenceCategoryId") occurrenceCategoryId: Int): Observable<PaginationResponse<GenericNameACO>>

    @POST("/entities/{entityId}/occurrences")
    fun save(@Path("entityId") entityId: Int, @Body request: OccurrencesCreateRequest): Observable<SaveResponse>

    /**
     * Besides the occurrence id in the path, the assigned user and user type are always sent as
     * query filters.
     */
    @GET("/entities/{entityId}/occurrences/{occurrenceId}")
    fun getById(@Path("entityId") entityId: Int, @Path("occurrenceId") occurrenceId: Int,
                @Query("assignedUserId") userId: Int,
                @Query("assignedUserTypeId") userTypeId: Int,
                @Query("fillCollections") fillCollections: String?): Observable<OccurrenceACO>

    /**
     * Results are fixed to newest timestamp first. For example, skip 20 with limit 10 asks for the
     * ten occurrences after the first twenty.
     */
    @GET("/entities/{entityId}/occurrences?sortBy=timestamp&sortOrder=DESC")
    fun getByUser(@Path("entityId") entityId: Int,
                  @Query("assignedUserId") userId: Int,
                  @Query("assignedUserTypeId") userTypeId: Int,
                  @Query("skip") skip: Int,
                  @Query("limit") limit: Int,
                  @Query("fillCollections") fillCollections: String?): Observable<PaginationResponse<OccurrenceACO>>


    /**
     * Uses the same path and sort as getByUser but sends no limit parameter, so only skip shapes
     * the request.
     */
    @GET("/entities/{entityId}/occurrences?sortBy=timestamp&sortOrder=DESC")
    fun getByUserNoLimit(@Path("entityId") entityId: Int,
                         @Query("assignedUserId") userId: Int,
                         @Query("assignedUserTypeId") userTypeId: Int,
                         @Query("skip") skip: Int,
                         @Query("fillCollections") fillCollections: String?): Observable<PaginationResponse<OccurrenceACO>>


}
