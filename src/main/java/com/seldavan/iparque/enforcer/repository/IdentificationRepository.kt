/*
 * Wraps the identification-document calls of IdentificationService in methods that return the
 * service's Observable with threading already applied. Each method fetches the service from
 * ServiceManager on every call, forwards its arguments unchanged, subscribes on a new thread and
 * delivers results on the Android main thread, so callers can subscribe from UI code and update
 * views in their callbacks. The class keeps no state, so its methods can be called in any order.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument
import com.seldavan.sdk.iparque.models.enforcement.Prefix
import com.seldavan.sdk.iparque.requests.enforcement.offence.IdentificationDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.IdentificationService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class IdentificationRepository : IIdentificationRepository {
    /**
     * Lists the identification documents of one client within an entity; fillCollections is passed
     * through verbatim and the result arrives as a PaginationResponse.
     */
    override fun getAll(
        entityId: Int,
        clientId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<IdentificationDocument>> {
        // The service is looked up again on every call instead of being kept in a field, so each
        // request uses whatever ServiceManager returns at that moment.
        return ServiceManager.getService(IdentificationService::class.java)
            .getAll(entityId, clientId, fillCollections)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getTypes(entityId: Int): Observable<PaginationResponse<DocumentType>> {
        return ServiceManager.getService(IdentificationService::class.java)
            .getTypes(entityId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Forwards both entityId and documentTypeId to the service's getPrefixes, so the result is for
     * that pair of ids rather than for the entity alone.
     */
    override fun getPrefixes(entityId: Int, documentTypeId: Int): Observable<PaginationResponse<Prefix>> {
        return ServiceManager.getService(IdentificationService::class.java)
            .getPrefixes(entityId, documentTypeId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits the same DocumentType model as getTypes, but from the service's getCategories call.
     */
    override fun getCategories(entityId: Int): Observable<PaginationResponse<DocumentType>> {
            return ServiceManager.getService(IdentificationService::class.java)
                .getCategories(entityId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun create(
        entityId: Int,
        clientId: Int,
        request: IdentificationDocumentRequest
    ): Observable<SaveResponse> {
        return ServiceManager.getService(IdentificationService::class.java)
            .create(entityId, clientId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Update and delete address an existing document by identificationDocumentId, while create
     * takes only entity and client; all three emit a SaveResponse.
     */
    override fun update(
        entityId: Int,
        clientId: Int,
        identificationDocumentId: Int,
        request: IdentificationDocumentRequest
    ): Observable<SaveResponse> {
        return ServiceManager.getService(IdentificationService::class.java)
            .update(entityId, clientId, identificationDocumentId, request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun delete(
        entityId: Int,
        clientId: Int,
        identificationDocumentId: Int
    ): Observable<SaveResponse> {
        return ServiceManager.getService(IdentificationService::class.java)
            .delete(entityId, clientId, identificationDocumentId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
