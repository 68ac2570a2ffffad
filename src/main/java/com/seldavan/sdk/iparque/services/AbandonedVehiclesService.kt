/*
 * Retrofit interface for an entity's abandoned vehicles, with one call that lists them a page at a
 * time and one that changes a single vehicle's state. Both calls return an RxJava Observable of
 * the server's reply.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.vehicles.Abandoned
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveAbandonedVehicleStateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.PUT
import retrofit.http.Path
import retrofit.http.Query
import rx.Observable

interface AbandonedVehiclesService {

    @GET("/entities/{entityId}/abandoned/vehicles")
    fun getVehicles(
            @Path("entityId") entityId: Int,
            @Query(value = "stateIds[]", encodeName = true) stateId: List<Int>?,
            @Query("streetId") streetId: Int,
            @Query("skip") skip: Int,
            @Query("fillCollections") fillCollections: String?
    ): Observable<PaginationResponse<Abandoned>>

    @PUT("/entities/{entityId}/abandoned/vehicles/{vehicleId}/state")
    fun updateState(
            @Path("entityId") entityId: Int,
            @Path("vehicleId") vehicleId: Int,
            @Body request: SaveAbandonedVehicleStateRequest?
    ): Observable<SaveResponse>
}
