/*
 * Wraps the client service for validating, creating, updating and reading clients and for looking
 * them up by tax number. Each call fetches ClientsService from ServiceManager and chains safe
 * calls. As a result, a null from the service becomes a null return instead of an exception.
 * Requests run on a new thread, and results arrive on the Android main thread once the caller
 * subscribes.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.ClientDetails
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.requests.enforcement.offence.SaveClientRequest
import com.seldavan.sdk.iparque.requests.enforcement.offence.ValidateClientRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.ClientsService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClientRepository: IClientRepository {

    /**
     * Sends the request to the validate endpoint and returns its SaveResponse. Nothing is stored
     * here, so a later create must be issued separately by the caller.
     */
    override fun validate(
            entityId: Int,
            request: ValidateClientRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(ClientsService::class.java)
                .validate(entityId, request)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Creates a client without a clientId. update takes the same SaveClientRequest type plus the
     * id of the existing client.
     */
    override fun create(
            entityId: Int,
            request: SaveClientRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(ClientsService::class.java)
                .create(entityId, request)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun update(entityId: Int, clientId: Int, request: SaveClientRequest): Observable<SaveResponse>? {
        return ServiceManager.getService(ClientsService::class.java)
                .update(entityId, clientId, request)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The scheduler pair is applied twice. In RxJava the subscribeOn nearest the source decides
     * the thread the request runs on, and the last observeOn returns delivery to the main thread,
     * so the observed threading matches the single-pair methods.
     */
    override fun get(entityId: Int, clientId: Int): Observable<PaginationResponse<DefendantData>>? {
        return ServiceManager.getService(ClientsService::class.java)
                .get(entityId, clientId)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The tax number is an Int and is forwarded unchanged, and limit caps how many matching
     * clients come back. The same repeated scheduler pair as in get applies here.
     */
    override fun getByTaxPayerIdentificationNumber(entityId: Int, taxPayerIdentificationNumber: Int, limit: Int): Observable<PaginationResponse<ClientDetails>>? {
        return ServiceManager.getService(ClientsService::class.java)
                .getByTaxPayerIdentificationNumber(entityId, taxPayerIdentificationNumber, limit)
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
    }
}
