/*
 * Reads parking meter data from ParkingmeterService: a full list of meter details through
 * getServiceV2, and two sorted, paged listings by supervisor code through getService. Each result
 * is an Observable subscribed on a new thread and observed on the Android main thread, and all
 * parameters are forwarded in the order the service methods take them.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails
import com.seldavan.sdk.iparque.models.parkingmeter.Parkingmeter
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.services.ParkingmeterService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ParkingmeterRepository : IParkingmeterRepository {
    /**
     * Only this method uses getServiceV2, and it emits ParkingMeterDetails rather than the
     * Parkingmeter model the other two emit.
     */
    override fun getAll(
        entityId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<ParkingMeterDetails>>? {
        return ServiceManager.getServiceV2(ParkingmeterService::class.java)
            .getAll(entityId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAllIncome(
        entityId: Int,
        supervisorCode: String,
        skip: Int,
        sortBy: String,
        sortOrder: String,
        fillCollections: String
    ): Observable<PaginationResponse<Parkingmeter>>? {
        return ServiceManager.getService(ParkingmeterService::class.java)
            .getAllIncome(
                entityId,
                supervisorCode,
                skip,
                sortBy,
                sortOrder,
                fillCollections
            )
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes the same arguments as getAllIncome plus requiresCollection, which goes to the
     * service's getRequiresCollection between supervisorCode and skip.
     */
    override fun getRequiresCollection(
        entityId: Int,
        supervisorCode: String,
        requiresCollection: Int,
        skip: Int,
        sortBy: String,
        sortOrder: String,
        fillCollections: String
    ): Observable<PaginationResponse<Parkingmeter>>? {
        return ServiceManager.getService(ParkingmeterService::class.java)
            .getRequiresCollection(
                entityId,
                supervisorCode,
                requiresCollection,
                skip,
                sortBy,
                sortOrder,
                fillCollections
            )
            .subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
    }
}
