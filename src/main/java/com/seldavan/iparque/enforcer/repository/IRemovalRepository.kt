package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.Removal
import com.seldavan.sdk.iparque.requests.enforcement.removal.AssignRemovalRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.CallTowTruckRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.CancelRemovalRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemovalUnblockRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemoveRemovalRequest
import com.seldavan.sdk.iparque.requests.enforcement.removal.UnassignRemovalRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import rx.Observable

/**
 * Removal calls scoped by entityId. The per-removal actions assign, unassign, unblock, remove and
 * cancel each take the removalId plus a request type of their own. Only assign answers with
 * AssignResponse, the same type used for blocked vehicles. callTowTruck takes no removalId
 * argument. Lists filter by statesIds and typeId over a String date range. getAllByStatesTime and
 * getAllByStatesTeamTime differ only by enforcementTeamId and take a noLimit flag instead of
 * paging arguments, while getByStatesDayTeamTime pages with limit and skip.
 */
interface IRemovalRepository {
    /**
     * Used by enforcer views to unassign a vehicle from a removal
     */
    fun unassign(entityId: Int, removalId: Int, request: UnassignRemovalRequest): Observable<SaveResponse>

    /**
     * Used by enforcer views to unblock a vehicle of a removal
     */
    fun unblock(entityId: Int, removalId: Int, request: RemovalUnblockRequest): Observable<SaveResponse>

    /**
     * Used by enforcer views to assign a vehicle to a removal
     */
    fun assign(entityId: Int, removalId: Int, request: AssignRemovalRequest): Observable<AssignResponse>

    /**
     * Used by enforcer views to remove a vehicle
     */
    fun remove(entityId: Int, removalId: Int, request: RemoveRemovalRequest): Observable<SaveResponse>

    /**
     * Used by enforcer views to cancel a removal
     */
    fun cancel(entityId: Int, removalId: Int, request: CancelRemovalRequest): Observable<SaveResponse>

    /**
     * Used by enforcer views to get all removals of a team in some states within a time frame
     */
    fun getAllByStatesTeamTime(entityId: Int,
                          statesIds: List<Int>,
                          typeId: Int,
                          startDate: String,
                          endDate: String,
                          noLimit: Boolean,
                          enforcementTeamId: Int,
                          fillCollections: String): Observable<PaginationResponse<Removal>>

    /**
     * Used by enforcer views to get all removals in some states within a time frame
     */
    fun getAllByStatesTime(entityId: Int,
                          statesIds: List<Int>,
                          typeId: Int,
                          startDate: String,
                          endDate: String,
                          noLimit: Boolean,
                          fillCollections: String): Observable<PaginationResponse<Removal>>

    /**
     * Used by enforcer views to get removal details by id
     */
    fun getById(entityId: Int, removalId: Int, fillCollections: String): Observable<Removal>

    /**
     * Used by enforcer views to call tow truck to a specific removal
     */
    fun callTowTruck(entityId: Int, request: CallTowTruckRequest): Observable<SaveResponse>

    /**
     * Used by enforcer views to get a page of removals of a team in some states within a time frame
     */
    fun getByStatesDayTeamTime(entityId: Int,
                          statesIds: List<Int>,
                          typeId: Int,
                          enforcementTeamId: Int,
                          startDate: String,
                          endDate: String,
                          limit: Int,
                          skip: Int,
                          fillCollections: String): Observable<PaginationResponse<Removal>>
}
