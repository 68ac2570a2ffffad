package com.seldavan.iparque.enforcer.repository

import com.seldavan.sdk.iparque.models.enforcement.DocumentType
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument
import com.seldavan.sdk.iparque.models.enforcement.Prefix
import com.seldavan.sdk.iparque.requests.enforcement.offence.IdentificationDocumentRequest
import com.seldavan.sdk.iparque.responses.PaginationResponse
import com.seldavan.sdk.iparque.responses.SaveResponse
import rx.Observable

/**
 * Identification documents belong to a client: create, update, delete and getAll all take a
 * clientId next to entityId, and update and delete also name the document. create and update share
 * IdentificationDocumentRequest. getCategories and getTypes both return DocumentType lists;
 * prefixes are fetched per documentTypeId.
 */
interface IIdentificationRepository {

    /**
     * Used to create identification documents
     */
    fun create(entityId: Int,
               clientId: Int,
               request: IdentificationDocumentRequest): Observable<SaveResponse>

    /**
     * Used to delete an identification document
     */
    fun delete(entityId: Int, clientId: Int, identificationDocumentId: Int): Observable<SaveResponse>

    /**
     * Used to get all identification documents of a client
     */
    fun getAll(entityId: Int,
               clientId: Int,
               fillCollections: String): Observable<PaginationResponse<IdentificationDocument>>

    /**
     * Used to get all identification document main categories
     */
    fun getCategories(entityId: Int): Observable<PaginationResponse<DocumentType>>

    /**
     * Used to get list of prefixes for a document type
     */
    fun getPrefixes(entityId: Int, documentTypeId: Int): Observable<PaginationResponse<Prefix>>

    /**
     * Used to get list of identification documents types
     */
    fun getTypes(entityId: Int): Observable<PaginationResponse<DocumentType>>

    /**
     * Used to update an identification document
     */
    fun update(entityId: Int, clientId: Int, identificationDocumentId: Int, request: IdentificationDocumentRequest): Observable<SaveResponse>

}
