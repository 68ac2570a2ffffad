/*
 * Declares Retrofit endpoints for reading an entity's parking meters: two income listings that
 * share one path and differ only in the requiresCollection filter, and a full listing whose
 * options are fixed in its path. Each call yields one Observable item holding a paginated
 * response.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterDetails
import com.seldavan.sdk.iparque.models.parkingmeter.Parkingmeter
import com.seldavan.sdk.iparque.responses.PaginationResponse

import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

import rx.Observable

interface ParkingmeterService {

    @GET("/entities/{entityId}/parkingmeters/income")
    fun getAllIncome(@Path("entityId") entityId: Int,
                     @Query("supervisorCode") supervisorCode: String,
                     @Query("skip") skip: Int,
                     @Query("sortBy") sortBy: String,
                     @Query("sortOrder") sortOrder: String,
                     @Query("fillCollections") collections: String): Observable<PaginationResponse<Parkingmeter>>

    /**
     * Same path and parameters as getAllIncome plus the requiresCollection integer filter, passed
     * through exactly as the caller gives it.
     */
    @GET("/entities/{entityId}/parkingmeters/income")
    fun getRequiresCollection(@Path("entityId") entityId: Int,
                              @Query("supervisorCode") supervisorCode: String,
                              @Query("requiresCollection") requires: Int,
                              @Query("skip") skip: Int,
                              @Query("sortBy") sortBy: String,
                              @Query("sortOrder") sortOrder: String,
                              @Query("fillCollections") collections: String): Observable<PaginationResponse<Parkingmeter>>

    /**
     * noLimit and sortBy are fixed in the path's query string, so they go with every call and
     * fillCollections is appended after them.
     */
    @GET("/entities/{entityId}/parkingMeters/?noLimit=true&sortBy=numMaquina")
    fun getAll(@Path("entityId") entityId: Int,
               @Query("fillCollections") collections: String): Observable<PaginationResponse<ParkingMeterDetails>>

}
