/*
 * Retrofit calls for enforcement street sections. One call gives a filtered listing of an entity's
 * sections, and the other is a PUT that changes one section's enforcement state, with both
 * returning RxJava Observables.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.enforcement.EnforcedStreetACO
import com.seldavan.sdk.iparque.requests.enforcement.UpdateStreetSectionEnforcementStateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.PUT
import retrofit.http.Path
import retrofit.http.Query
import rx.Observable

interface EnforcementSectionsService {

    @GET("/entities/{entityId}/enforcement/sections/")
    fun getAll(
            @Path("entityId") entityId: Int,
            @Query("supervisorId") supervisorId: String?,
            @Query("startingDateTime") startingDateTime: String?,
            @Query("limit") limit: Int,
            @Query("fillCollections") fillCollections: String?
    ): Observable<PaginationResponse<EnforcedStreetACO>>

    /**
     * The section is addressed by its enforcement id in the path, and the reply is a SaveResponse.
     */
    @PUT("/entities/{entityId}/enforcement/sections/{streetSectionEnforcementId}")
    fun update(
            @Path("entityId") entityId: Int,
            @Path("streetSectionEnforcementId") streetSectionEnforcementId: Int,
            @Body request: UpdateStreetSectionEnforcementStateRequest
    ): Observable<SaveResponse>
}
