/*
 * Fetches paginated vehicle fee records for an entity, filtered by state, category and a date
 * range. The request runs on a new background thread and its result comes back on the Android main
 * thread.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.VehicleFeeResponse
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.services.VehicleService

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleRepository: IVehicleRepository {

    /**
     * The dates are passed through as strings, with no parsing or validation here.
     */
    override fun getFees(
        entityId: Int,
        stateId: Int,
        categoryId: Int,
        startDate: String,
        endDate: String
    ): Observable<PaginationResponse<VehicleFeeResponse>> {
        // The service receives categoryId before stateId, unlike this method's parameter order.
        return ServiceManager.getService(VehicleService::class.java)
            .getFees(entityId, categoryId, stateId, startDate, endDate)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
