/*
 * Wraps the tow truck service calls for the enforcer screens, so callers get observables that make
 * the network request on a new background thread and deliver results on the Android main thread.
 * Each method fetches the service from ServiceManager on every call and passes its arguments
 * through unchanged.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.vehicles.TowTruck
import com.seldavan.sdk.iparque.requests.enforcement.towtruck.AssignTowTruckRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.TowTruckService

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Each method builds a new chain, and nothing is sent until the caller subscribes.
 */
class TowTruckRepository : ITowTruckRepository {
    override fun getTowTrucks(
        entityId: Int,
        towTruckStateId: Int,
        onlyAvailable: Boolean,
        skip: Int,
        fillCollections: String
    ): Observable<PaginationResponse<TowTruck>> {
        // subscribeOn moves the request off the UI thread, and observeOn lets subscribers touch
        // views directly in onNext.
        return ServiceManager.getService(TowTruckService::class.java)
            .getAll(entityId, towTruckStateId, onlyAvailable, skip, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Assigns a tow truck to a team composition, as the request describes, and emits the service's
     * SaveResponse.
     */
    override fun setTeam(
        entityId: Int,
        teamCompositionId: Int,
        request: AssignTowTruckRequest
    ): Observable<SaveResponse> {
        return ServiceManager.getService(TowTruckService::class.java)
            .assignToTeam(entityId, teamCompositionId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
