package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.DocumentReplacementGuide
import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.SeizedDocumentItem
import com.seldavan.sdk.iparque.requests.enforcement.removal.SeizedDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Seized documents scoped by entityId, with a clientId for create, update, delete and getAll. The
 * per-offence reads getDocuments and getReplacementGuide take offenceId instead. delete alone also
 * needs the acting userId and userTypeId, and it names the document identificationDocumentId, as
 * update does.
 */
interface ISeizedRepository {
    /**
     * Used to create seized documents
     */
    fun create(entityId: Int,
               clientId: Int,
               request: SeizedDocumentRequest): Observable<SaveResponse>?

    /**
     * Used to delete a seized document
     */
    fun delete(entityId: Int, clientId: Int, identificationDocumentId: Int, userId: Int, userTypeId: Int): Observable<SaveResponse>?

    /**
     * Used to get all seized documents of a client
     */
    fun getAll(entityId: Int,
               clientId: Int,
               fillCollections: String): Observable<PaginationResponse<SeizedDocumentItem>>?

    /**
     * Used to get seized documents for an offence
     */
    fun getDocuments(entityId: Int, offenceId: Int): Observable<PaginationResponse<SeizedDocumentItem>>?

    /**
     * Used to get the replacement guide document for an offence
     */
    fun getReplacementGuide(entityId: Int, offenceId: Int): Observable<DocumentReplacementGuide>?

    /**
     * Used to get list of document types
     */
    fun getTypes(entityId: Int): Observable<PaginationResponse<DocumentType>>?

    /**
     * Used to update a seized document
     */
    fun update(entityId: Int, clientId: Int, identificationDocumentId: Int, request: SeizedDocumentRequest): Observable<SaveResponse>?

}
