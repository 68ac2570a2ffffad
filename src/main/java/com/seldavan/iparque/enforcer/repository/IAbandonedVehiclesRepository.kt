/*
 * Declares the abandoned-vehicle operations that AbandonedVehiclesRepository implements, so
 * callers can depend on the interface and swap in another implementation.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.vehicles.Abandoned
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveAbandonedVehicleStateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

interface IAbandonedVehiclesRepository {
    /**
     * Both methods return nullable Observables, so callers must handle a null before subscribing.
     */
    fun getVehicles(
            entityId: Int,
            statesId: List<Int>,
            streetId: Int,
            skip: Int,
            fillCollections: String): Observable<PaginationResponse<Abandoned>>?

    fun updateState(
            entityId: Int,
            vehicleId: Int,
            request: SaveAbandonedVehicleStateRequest?): Observable<SaveResponse>?
}
