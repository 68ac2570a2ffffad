/*
 * Declares Retrofit endpoints for streets: one reads a street by its id under the entity, the
 * other posts a StartStreetRequest to the enforcement sections path.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.parkingmeter.Street
import com.seldavan.sdk.iparque.requests.StartStreetRequest
import com.seldavan.sdk.iparque.responses.SaveResponse

import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path

import rx.Observable

interface StreetService {

    @GET("/entities/{entityId}/streets/{streetId}")
    fun getById(@Path("entityId") entityId: Int,
                     @Path("streetId") streetId: Int): Observable<Street>

    /**
     * The path carries no street id, so any street reference travels in the request body.
     */
    @POST("/entities/{entityId}/enforcement/sections")
    fun startStreet(@Path("entityId") entityId:Int, @Body startStreetRequest: StartStreetRequest): Observable<SaveResponse>

}
