package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.vehicles.TowTruck
import com.seldavan.sdk.iparque.requests.enforcement.towtruck.AssignTowTruckRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Tow truck calls scoped by entityId. getTowTrucks filters by state, can restrict to available
 * trucks and pages with skip. setTeam binds a truck to a teamCompositionId.
 */
interface ITowTruckRepository {

    /**
     * Used to get tow trucks filtered by tow truck state
     */
    fun getTowTrucks(entityId: Int,
                 towTruckStateId: Int,
                 onlyAvailable: Boolean,
                 skip: Int,
                 fillCollections: String): Observable<PaginationResponse<TowTruck>>

    /**
     * Used to assign a tow truck to a team composition
     */
    fun setTeam(entityId: Int, teamCompositionId: Int, request: AssignTowTruckRequest): Observable<SaveResponse>

}
