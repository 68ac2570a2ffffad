/*
 * Retrofit calls for an entity's clients: create, fetch, update, search by taxpayer number and
 * validate. Each call returns an RxJava Observable of the server's reply, either a SaveResponse or
 * a page of client data.
 */
package com.seldavan.sdk.iparque.services

import com.seldavan.sdk.iparque.models.enforcement.ClientDetails
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveClientRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.ValidateClientRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path
import retrofit.http.Query
import rx.Observable

interface ClientsService {

    @POST("/entities/{entityId}/clients")
    fun create(@Path("entityId") entityId: Int, @Body request: SaveClientRequest): Observable<SaveResponse>

    /**
     * Fetches one client by id, yet the reply is parsed as a page of DefendantData rather than a
     * single object.
     */
    @GET("/entities/{entityId}/clients/{clientId}")
    fun get(@Path("entityId") entityId: Int, @Path("clientId") clientId: Int): Observable<PaginationResponse<DefendantData>>

    @PUT("/entities/{entityId}/clients/{clientId}")
    fun update(@Path("entityId") entityId: Int, @Path("clientId") clientId: Int, @Body request: SaveClientRequest): Observable<SaveResponse>


    /**
     * The sort order is fixed in the path, newest id first, and Retrofit appends the taxpayer
     * number and limit after it with an ampersand. For example, a limit of 1 asks only for the
     * client with the highest id.
     */
    @GET("/entities/{entityId}/clients/?sortBy=id&sortOrder=DESC")
    fun getByTaxPayerIdentificationNumber(@Path("entityId") entityId: Int, @Query("taxpayerIdentificationNumber") taxPayerIdentificationNumber: Int, @Query("limit") limit: Int): Observable<PaginationResponse<ClientDetails>>

    /**
     * Uses the same POST endpoint as create, so only the body type, ValidateClientRequest, tells
     * the two calls apart.
     */
    @POST("/entities/{entityId}/clients")
    fun validate(@Path("entityId") entityId: Int, @Body request: ValidateClientRequest): Observable<SaveResponse>
}
