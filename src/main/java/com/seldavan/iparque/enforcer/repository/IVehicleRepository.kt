/*
 * Declares one vehicle fee lookup, filtered by state, category and a start and end date passed as
 * strings, returning a paged response.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.VehicleFeeResponse
import com.seldavan.sdk.iparque.responses.PaginationResponse
import rx.Observable

interface IVehicleRepository {

    /**
     * Used to get vehicle fees
     */
    fun getFees(entityId: Int,
                stateId: Int,
                categoryId: Int,
                startDate: String,
                endDate: String): Observable<PaginationResponse<VehicleFeeResponse>>
}
