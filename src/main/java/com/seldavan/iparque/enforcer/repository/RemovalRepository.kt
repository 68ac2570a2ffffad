/*
 * Exposes removal operations by forwarding each call to the RemovalsService obtained from
 * ServiceManager and returning its Observable, changing nothing but argument order. Every method
 * schedules the same way: subscribeOn(Schedulers.newThread()) runs the subscription on a new
 * thread per subscriber, and observeOn(AndroidSchedulers.mainThread()) delivers results and errors
 * on the Android main thread, so subscribers may touch views directly. The class keeps no state;
 * the service is looked up from ServiceManager on every call. The three list queries differ in
 * paging: one passes a noLimit flag, one adds a team id to that, and one pages by limit and skip.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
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
import com.seldavan.sdk.iparque.services.RemovalsService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RemovalRepository : IRemovalRepository {

    /**
     * Queries removals by state ids, type and a start/end date range; noLimit is handed to the
     * service, and no paging offset is sent.
     */
    override fun getAllByStatesTime(
        entityId: Int,
        statesIds: List<Int>,
        typeId: Int,
        startDate: String,
        endDate: String,
        noLimit: Boolean,
        fillCollections: String
    ): Observable<PaginationResponse<Removal>> {

        return ServiceManager.getService(RemovalsService::class.java)
            .getAllByStatesTime(entityId, statesIds, typeId, startDate, endDate, noLimit, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun getAllByStatesTeamTime(
        entityId: Int,
        statesIds: List<Int>,
        typeId: Int,
        startDate: String,
        endDate: String,
        noLimit: Boolean,
        enforcementTeamId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<Removal>> {

        // The service takes enforcementTeamId before noLimit, so the two are swapped relative to
        // this method's parameters; their types differ (Int and Boolean), so a wrong order would
        // not compile.
        return ServiceManager.getService(RemovalsService::class.java)
            .getAllByStatesTeamTime(
                entityId,
                statesIds,
                typeId,
                startDate,
                endDate,
                enforcementTeamId,
                noLimit,
                fillCollections
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Pages through removals for one team and date range using limit and skip instead of a noLimit
     * flag.
     */
    override fun getByStatesDayTeamTime(
        entityId: Int,
        statesIds: List<Int>,
        typeId: Int,
        enforcementTeamId: Int,
        startDate: String,
        endDate: String,
        limit: Int,
        skip: Int,
        fillCollections: String
    ): Observable<PaginationResponse<Removal>> {

        // Here the team id moves from before the dates to after them; limit and skip are both Int,
        // as are entityId and typeId, so swapping any of those would compile and silently send the
        // wrong values, and the order must keep matching the service.
        return ServiceManager.getService(RemovalsService::class.java)
            .getByStatesDayTeamTime(
                entityId,
                statesIds,
                typeId,
                startDate,
                endDate,
                enforcementTeamId,
                limit,
                skip,
                fillCollections
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun getById(entityId: Int, removalId: Int, fillCollections: String): Observable<Removal> {

        return ServiceManager.getService(RemovalsService::class.java)
            .getById(entityId, removalId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun callTowTruck(entityId: Int, request: CallTowTruckRequest): Observable<SaveResponse> {

        return ServiceManager.getService(RemovalsService::class.java)
            .callTowTruck(entityId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * cancel, remove, unassign and unblock share the shape (entityId, removalId, request) and all
     * emit a SaveResponse; entityId and removalId are both Int, so the compiler will not catch
     * them being swapped.
     */
    override fun cancel(entityId: Int, removalId: Int, request: CancelRemovalRequest): Observable<SaveResponse> {

        return ServiceManager.getService(RemovalsService::class.java)
            .cancel(entityId, removalId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun remove(entityId: Int, removalId: Int, request: RemoveRemovalRequest): Observable<SaveResponse> {

        return ServiceManager.getService(RemovalsService::class.java)
            .remove(entityId, removalId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Unlike the other removal actions, assign emits an AssignResponse rather than a SaveResponse.
     */
    override fun assign(
        entityId: Int,
        removalId: Int,
        request: AssignRemovalRequest
    ): Observable<AssignResponse> {

        return ServiceManager.getService(RemovalsService::class.java)
            .assign(entityId, removalId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun unassign(
        entityId: Int,
        removalId: Int,
        request: UnassignRemovalRequest
    ): Observable<SaveResponse> {

        return ServiceManager.getService(RemovalsService::class.java)
            .unassign(entityId, removalId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun unblock(
        entityId: Int,
        removalId: Int,
        request: RemovalUnblockRequest
    ): Observable<SaveResponse> {

        return ServiceManager.getService(RemovalsService::class.java)
            .unblock(entityId, removalId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
