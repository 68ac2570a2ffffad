/*
 * Gives the abandoned-vehicle screens their two remote calls: listing vehicles and changing one
 * vehicle's state. Each method looks up AbandonedVehiclesService from ServiceManager on every
 * call, so this class keeps no state of its own. Each returned Observable runs its request on a
 * new thread and delivers results on the Android main thread. Because subscribeOn only takes
 * effect on subscription, nothing is sent until the caller subscribes.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.vehicles.Abandoned
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveAbandonedVehicleStateRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.AbandonedVehiclesService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AbandonedVehiclesRepository: IAbandonedVehiclesRepository {

    /**
     * Passes every argument straight to the service: statesId filters by several states at once,
     * and skip is the paging offset into the result list.
     */
    override fun getVehicles(
        entityId: Int,
        statesId: List<Int>,
        streetId: Int,
        skip: Int,
        fillCollections: String): Observable<PaginationResponse<Abandoned>>? {
        return ServiceManager.getService(AbandonedVehiclesService::class.java)
                //WS
                .getVehicles(entityId, statesId, streetId, skip, fillCollections)
                .subscribeOn(Schedulers.newThread())
                //Activate view thread
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The nullable request is forwarded unchanged. Because the chain uses safe calls, the method
     * returns null instead of throwing if the service hands back null.
     */
    override fun updateState(
            entityId: Int,
            vehicleId: Int,
            request: SaveAbandonedVehicleStateRequest?): Observable<SaveResponse>? {
        return ServiceManager.getService(AbandonedVehiclesService::class.java)
                //WS
                .updateState(entityId, vehicleId, request)
                ?.subscribeOn(Schedulers.newThread())
                //Activate view thread
                ?.observeOn(AndroidSchedulers.mainThread())
    }
}
