package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.ClientDetails
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveClientRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.ValidateClientRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Client lookups and writes scoped by entityId. create and update share SaveClientRequest; only
 * update names a clientId. get answers with a PaginationResponse of DefendantData rather than a
 * single item, and validate checks a request without any client id.
 */
interface IClientRepository {
    /**
     * Used to get people by their tax payer number
     */
    fun getByTaxPayerIdentificationNumber(entityId: Int,
                                          taxPayerIdentificationNumber: Int,
                                          limit: Int): Observable<PaginationResponse<ClientDetails>>?

    /**
     * Used to create a client
     */
    fun create(entityId: Int, request: SaveClientRequest): Observable<SaveResponse>?

    /**
     * Used to get client details
     */
    fun get(entityId: Int, clientId: Int): Observable<PaginationResponse<DefendantData>>?

    /**
     * Used to update a client
     */
    fun update(entityId: Int, clientId: Int, request: SaveClientRequest): Observable<SaveResponse>?

    /**
     * Used to check if a client details are valid, for example: to see if a tax identification number is valid
     */
    fun validate(entityId: Int, request: ValidateClientRequest): Observable<SaveResponse>?
}
