/*
 * Forwards tow-park operations to TowParkService: listing parks, assigning a supervisor to a park,
 * reading and registering towed vehicles, and attaching files to them. Each call looks the service
 * up in ServiceManager, passes its arguments through, runs on a new thread and delivers on the
 * Android main thread. Only assign adds a value of its own; the other methods pass their arguments
 * through unchanged.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.models.location.TowPark
import com.seldavan.sdk.iparque.requests.enforcement.towpark.RegisterTowParkVehicleRequest
import com.seldavan.sdk.iparque.requests.enforcement.towpark.SaveTowParkVehicleAttachmentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.TowParkService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TowParkRepository : ITowParkRepository {

    /**
     * Lists parks for one state, offset by skip; no page size is passed, so the count returned is
     * set by the service.
     */
    override fun getAll(
        entityId: Int,
        stateId: Int,
        skip: Int
    ): Observable<PaginationResponse<TowPark>> {
        return ServiceManager.getService(TowParkService::class.java)
            .getAll(entityId, stateId, skip)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A new empty ArrayList is sent as the fourth argument on every call, so callers of this
     * method cannot pass anything in that slot.
     */
    override fun assign(
        entityId: Int,
        supervisorId: Int,
        towedParkId: Int
    ): Observable<SaveResponse> {

        return ServiceManager.getService(TowParkService::class.java)
            .assign(entityId, supervisorId, towedParkId, ArrayList())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun getVehicle(
        entityId: Int,
        towedVehicleId: Int,
        fillCollections: String
    ): Observable<TowedVehicle> {

        return ServiceManager.getService(TowParkService::class.java)
            .getVehicle(entityId, towedVehicleId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Lists the vehicles in one park, filtered by the given state ids.
     */
    override fun getVehicles(
        entityId: Int,
        towedParkId: Int,
        statesIds: List<Int>,
        fillCollections: String
    ): Observable<PaginationResponse<TowedVehicle>> {

        return ServiceManager.getService(TowParkService::class.java)
            .getVehicles(entityId, towedParkId, statesIds, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun register(
        entityId: Int,
        towedVehicleId: Int,
        request: RegisterTowParkVehicleRequest
    ): Observable<SaveResponse> {

        return ServiceManager.getService(TowParkService::class.java)
            .register(entityId, towedVehicleId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * The request is nullable and is forwarded as is, so a null reaches saveAttachments unchanged;
     * attachments here are tied to a specific towedVehicleEntryId.
     */
    override fun saveAttachments(
        entityId: Int,
        towedVehicleId: Int,
        towedVehicleEntryId: Int,
        request: SaveTowParkVehicleAttachmentRequest?
    ): Observable<SaveResponse> {

        return ServiceManager.getService(TowParkService::class.java)
            .saveAttachments(entityId, towedVehicleId, towedVehicleEntryId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Unlike saveAttachments, this takes a non-null request and no entry id, attaching files to
     * the towed vehicle itself.
     */
    override fun addTowedVehicleAttachments(
        entityId: Int,
        towedVehicleId: Int,
        request: SaveTowParkVehicleAttachmentRequest
    ): Observable<SaveResponse> {

        return ServiceManager.getService(TowParkService::class.java)
            .addTowedVehicleAttachments(entityId, towedVehicleId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
