package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails
import com.seldavan.sdk.iparque.models.parkingmeter.Parkingmeter
import com.seldavan.sdk.iparque.responses.PaginationResponse
import rx.Observable

/**
 * Parking meter lists scoped by entityId. The two supervisor-bound lists page with skip and take
 * sortBy and sortOrder as plain Strings. requiresCollection is an Int filter, not a Boolean.
 */
interface IParkingmeterRepository {
    /**
     * Used by enforcer views to get all parkingmeters
     */
    fun getAll(entityId: Int, fillCollections: String): Observable<PaginationResponse<ParkingMeterDetails>>?

    /**
     * Used by enforcer views to get all requires collection parkingmeters
     */
    fun getRequiresCollection(entityId: Int, supervisorCode: String, requiresCollection: Int, skip: Int, sortBy: String, sortOrder: String, fillCollections: String): Observable<PaginationResponse<Parkingmeter>>?

    /**
     * Used by enforcer views to get all parking meters available for income for a given supervisor
     */
    fun getAllIncome(entityId: Int, supervisorCode: String, skip: Int, sortBy: String, sortOrder: String, fillCollections: String): Observable<PaginationResponse<Parkingmeter>>?
}
