package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleCompleted
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.blocked.vehicles.OffenceBlockedRemoval
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.AssignRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.BlockRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.CancelRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.ImproperUnblockRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.StartBlockedVehicleRequest
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.UnassignRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse
import rx.Observable

/**
 * Blocked-vehicle calls, each scoped by the entityId passed first and answered through an
 * rx.Observable. The record-level writes block, assign, unassign and cancel address a record by
 * blockedVehicleId. blockByNotice takes no such id, only its request, and registerImproperUnblock
 * is keyed by vehicleId instead. assign is the only write answering with AssignResponse; every
 * other write yields SaveResponse. Only getCompletedByTeamStatesTime takes limit and skip, so it
 * is the one list here a caller can page through; the other lists return a PaginationResponse
 * without paging arguments. Dates travel as plain Strings, so no format is enforced by these
 * signatures.
 */
interface IBlockedVehiclesRepository {
    /**
     * Used to get all blocked vehicles in a given State within a time frame
     */
    fun getAllByStateTime(entityId: Int,
                          fillCollections: String,
                          stateId: Int,
                          startDate: String,
                          endDate: String): Observable<PaginationResponse<BlockedVehicleACO>>?

    /**
     * Used to get all blocked vehicles of an enforcement team that are in some states within a time frame
     */
    fun getAllByStatesTeamTime(entityId: Int,
                          fillCollections: String,
                          statesIds: List<Int>,
                          enforcementTeamId: Int,
                          startDate: String,
                          endDate: String): Observable<PaginationResponse<BlockedVehicleACO>>?

    /**
     * Get list of blocked vehicles that are completed
     */
    fun getCompletedByTeamStatesTime(entityId: Int,
                                     fillCollections: String,
                                     statesIds: List<Int>,
                                     enforcementTeamId: Int,
                                     startDate: String,
                                     endDate: String,
                                     limit: Int,
                                     skip: Int): Observable<PaginationResponse<BlockedVehicleCompleted>>?

    /**
     * Used to get details of a blocked vehicle
     */
    fun getDetailsById(entityId: Int, blockedVehicleId: Int, fillCollections: String): Observable<BlockedVehicleDetails>?

    /**
     * Used to block vehicle using offence
     */
    fun blockByNotice(entityId: Int, request: StartBlockedVehicleRequest): Observable<SaveResponse>?

    /**
     * Used to register a completed blocked vehicle entry
     */
    fun block(entityId: Int, blockedVehicleId: Int, request: BlockRequest): Observable<SaveResponse>?

    /**
     * Used to assign a vehicle to a non-assigned blocked vehicle record
     */
    fun assign(entityId: Int, blockedVehicleId: Int, request: AssignRequest): Observable<AssignResponse>?

    /**
     * Used to unassign a vehicle from an assigned blocked vehicle record
     */
    fun unassign(entityId: Int, blockedVehicleId: Int, request: UnassignRequest): Observable<SaveResponse>?

    /**
     * Used to cancel blocked vehicle entry
     */
    fun cancel(entityId: Int, blockedVehicleId: Int, request: CancelRequest): Observable<SaveResponse>?

    /**
     * Used register an improper unblock
     */
    fun registerImproperUnblock(entityId: Int, vehicleId: Int, request: ImproperUnblockRequest): Observable<SaveResponse>?

    /**
     * Used to get blocked vehicle offence documents
     */
    fun getOffenceBlockedRemovalDocument(entityId: Int, blockedVehicleId: Int, fillCollections: String): Observable<OffenceBlockedRemoval>?
}
