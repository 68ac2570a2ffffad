/*
 * Wraps SeizedService calls for seized documents: listing them by client or by offence, listing
 * document types, creating, updating and deleting them, and fetching a replacement guide for an
 * offence. Each method takes the service from ServiceManager, calls the matching method with the
 * arguments unchanged, subscribes on a new thread and delivers on the Android main thread. The
 * results are chained with safe calls, so a null from the service makes the method return null
 * instead of throwing, and every return type is nullable to carry that. Callers therefore have to
 * null-check before subscribing.
 */
package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.ServiceManager
import com.seldavan.sdk.iparque.models.enforcement.DocumentReplacementGuide
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.SeizedDocumentItem
import com.seldavan.sdk.iparque.requests.enforcement.removal.SeizedDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import com.seldavan.sdk.iparque.services.SeizedService
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SeizedRepository : ISeizedRepository {

    override fun getAll(
        entityId: Int,
        clientId: Int,
        fillCollections: String
    ): Observable<PaginationResponse<SeizedDocumentItem>>? {

        return ServiceManager.getService(SeizedService::class.java)
            .getAll(entityId, clientId, fillCollections)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }

    override fun getTypes(entityId: Int): Observable<PaginationResponse<DocumentType>>? {

        return ServiceManager.getService(SeizedService::class.java)
            .getTypes(entityId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }

    override fun create(
        entityId: Int,
        clientId: Int,
        request: SeizedDocumentRequest
    ): Observable<SaveResponse>? {

        return ServiceManager.getService(SeizedService::class.java)
            .create(entityId, clientId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * update and delete address a document by identificationDocumentId under a client; entityId,
     * clientId and that id are all Int, so their order must match the service exactly.
     */
    override fun update(
        entityId: Int,
        clientId: Int,
        identificationDocumentId: Int,
        request: SeizedDocumentRequest
    ): Observable<SaveResponse>? {

        return ServiceManager.getService(SeizedService::class.java)
            .update(entityId, clientId, identificationDocumentId, request)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * delete also carries the acting userId and userTypeId, forwarded as given.
     */
    override fun delete(
        entityId: Int,
        clientId: Int,
        identificationDocumentId: Int,
        userId: Int,
        userTypeId: Int
    ): Observable<SaveResponse>? {

        return ServiceManager.getService(SeizedService::class.java)
            .delete(entityId, clientId, identificationDocumentId, userId, userTypeId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Lists documents by offenceId, whereas getAll lists them by clientId; both return the same
     * SeizedDocumentItem page type.
     */
    override fun getDocuments(
        entityId: Int,
        offenceId: Int
    ): Observable<PaginationResponse<SeizedDocumentItem>>? {

        return ServiceManager.getService(SeizedService::class.java)
            .getDocuments(entityId, offenceId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }

    override fun getReplacementGuide(entityId: Int, offenceId: Int): Observable<DocumentReplacementGuide>? {

        return ServiceManager.getService(SeizedService::class.java)
            .getReplacementGuide(entityId, offenceId)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())

    }
}
