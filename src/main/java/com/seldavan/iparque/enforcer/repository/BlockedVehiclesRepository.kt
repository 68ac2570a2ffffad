/*
 * Provides every remote operation on blocked vehicles: paged and time-filtered lists, detail and
 * removal-document lookups, and the state-changing actions. These actions are cancel, assign,
 * unassign, block, block by notice and recording an improper unblock. Each method fetches
 * BlockedVehiclesService from ServiceManager, forwards its arguments without checking or changing
 * them, and returns the service's Observable. Work is moved to a new thread on subscription, and
 * results and errors are delivered on the Android main thread. The class holds no fields, so calls
 * share no state and may be made in any order the server's workflow allows.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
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
import com.seldavan.sdk.iparque.services.BlockedVehiclesService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * All methods apply the same threading pair. A caller that needs results off the main thread must
 * add its own observeOn after the returned Observable.
 */
class BlockedVehiclesRepository: IBlockedVehiclesRepository {

    /**
     * Arguments reach the service in a different order from this signature's declaration, so a
     * change on either side must keep the mapping by name. The dates are passed as plain strings,
     * so their format is whatever the service expects, and nothing here parses them. As an
     * example, limit 20 with skip 40 asks for the third page of twenty.
     */
    override fun getCompletedByTeamStatesTime(
            entityId: Int,
            fillCollections: String,
            statesIds: List<Int>,
            enforcementTeamId: Int,
            startDate: String,
            endDate: String,
            limit: Int,
            skip: Int): Observable<PaginationResponse<BlockedVehicleCompleted>>? {
        // This service method's name matches the repository method, unlike
        // getOffenceBlockedRemovalDocument below, which calls getOBR.
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .getCompletedByTeamStatesTime(
                        entityId,
                        fillCollections,
                        statesIds,
                        enforcementTeamId,
                        startDate,
                        endDate,
                        limit,
                        skip)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Filters by a single stateId and a time window, with no team or paging arguments, so the
     * whole response comes in one PaginationResponse.
     */
    override fun getAllByStateTime(
            entityId: Int,
            fillCollections: String,
            stateId: Int,
            startDate: String,
            endDate: String): Observable<PaginationResponse<BlockedVehicleACO>>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .getAllByStateTime(
                        entityId,
                        fillCollections,
                        stateId,
                        startDate,
                        endDate)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike getAllByStateTime, this takes a list of states plus a team id, but it still has no
     * limit or skip.
     */
    override fun getAllByStatesTeamTime(
            entityId: Int,
            fillCollections: String,
            statesIds: List<Int>,
            enforcementTeamId: Int,
            startDate: String,
            endDate: String): Observable<PaginationResponse<BlockedVehicleACO>>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .getAllByStatesTeamTime(
                        entityId,
                        fillCollections,
                        statesIds,
                        enforcementTeamId,
                        startDate,
                        endDate)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * fillCollections is forwarded verbatim to choose which related collections the server fills
     * in the returned details.
     */
    override fun getDetailsById(
            entityId: Int,
            blockedVehicleId: Int,
            fillCollections: String): Observable<BlockedVehicleDetails>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .getDetailsById(entityId, blockedVehicleId, fillCollections)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The CancelRequest body is sent as given. Any validation of its contents happens on the
     * server, not here.
     */
    override fun cancel(
            entityId: Int,
            blockedVehicleId: Int,
            request: CancelRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .cancel(entityId, blockedVehicleId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is the only action here whose response type is AssignResponse rather than SaveResponse,
     * so callers read different fields from it.
     */
    override fun assign(
            entityId: Int,
            blockedVehicleId: Int,
            request: AssignRequest): Observable<AssignResponse>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .assign(entityId, blockedVehicleId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This mirrors assign, but the server answers with a plain SaveResponse.
     */
    override fun unassign(
            entityId: Int,
            blockedVehicleId: Int,
            request: UnassignRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .unassign(entityId, blockedVehicleId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Acts on an existing blocked-vehicle record identified by blockedVehicleId.
     */
    override fun block(
            entityId: Int,
            blockedVehicleId: Int,
            request: BlockRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .block(entityId, blockedVehicleId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no blockedVehicleId. The record is identified only through the
     * StartBlockedVehicleRequest body, so callers use this when they have no id yet.
     */
    override fun blockByNotice(
            entityId: Int,
            request: StartBlockedVehicleRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .blockByNotice(entityId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The second id is named vehicleId here but is passed in the same position other actions use
     * for blockedVehicleId.
     */
    override fun registerImproperUnblock(
            entityId: Int,
            vehicleId: Int,
            request: ImproperUnblockRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .registerImproperUnblock(entityId, vehicleId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The public name differs from the service call it wraps, getOBR, so search for both when
     * tracing usage.
     */
    override fun getOffenceBlockedRemovalDocument(
        entityId: Int,
        blockedVehicleId: Int,
        fillCollections: String): Observable<OffenceBlockedRemoval>? {
        return ServiceManager.getService(BlockedVehiclesService::class.java)
                .getOBR(entityId, blockedVehicleId, fillCollections)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
