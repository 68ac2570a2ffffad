/*
 * Retrofit endpoints for a client's identification documents within an entity, plus the lookup
 * lists needed to fill one in: driving licence categories, document types, and the prefixes
 * allowed for a type. Reads return paged lists and writes return a SaveResponse, all wrapped in
 * RxJava Observables that send the request on subscription. Create, update and delete share one
 * collection path, and update and delete add the document id to it.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.DocumentType;
import com.seldavan.sdk.iparque.models.enforcement.IdentificationDocument;
import com.seldavan.sdk.iparque.models.enforcement.Prefix;
import com.seldavan.sdk.iparque.requests.enforcement.offence.IdentificationDocumentRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface IdentificationService {

    /**
     * Categories come from the driving-licence route but map to the same DocumentType model that
     * getTypes uses.
     */
    @GET("/entities/{entityId}/drivingLicences/categories")
    Observable<PaginationResponse<DocumentType>> getCategories(
            @Path("entityId") int entityId
    );

    @GET("/entities/{entityId}/identificationDocuments")
    Observable<PaginationResponse<DocumentType>> getTypes(
            @Path("entityId") int entityId
    );

    /**
     * The Java parameter is called typeId but fills the documentTypeId placeholder, because
     * Retrofit matches the annotation value, not the parameter name.
     */
    @GET("/entities/{entityId}/identificationDocuments/{documentTypeId}/prefixes")
    Observable<PaginationResponse<Prefix>> getPrefixes(
            @Path("entityId") int entityId,
            @Path("documentTypeId") int typeId
    );

    /**
     * fillCollections is passed through as given, and a null value drops the parameter from the
     * query.
     */
    @GET("/entities/{entityId}/clients/{clientId}/identificationDocuments")
    Observable<PaginationResponse<IdentificationDocument>> getAll(
            @Path("entityId") int entityId,
            @Path("clientId") int clientId,
            @Query("fillCollections") String fillCollections
    );

    @POST("/entities/{entityId}/clients/{clientId}/identificationDocuments")
    Observable<SaveResponse> create(
            @Path("entityId") int entityId,
            @Path("clientId") int clientId,
            @Body IdentificationDocumentRequest identificationDocumentRequest
    );

    /**
     * PUT sends the request body for the document named by the third path value.
     */
    @PUT("/entities/{entityId}/clients/{clientId}/identificationDocuments/{identificationDocumentId}")
    Observable<SaveResponse> update(
            @Path("entityId") int entityId,
            @Path("clientId") int clientId,
            @Path("identificationDocumentId") int identificationDocumentId,
            @Body IdentificationDocumentRequest identificationDocumentRequest
    );

    /**
     * DELETE sends no body, so the three path ids alone pick the document.
     */
    @DELETE("/entities/{entityId}/clients/{clientId}/identificationDocuments/{identificationDocumentId}")
    Observable<SaveResponse> delete(
            @Path("entityId") int entityId,
            @Path("clientId") int clientId,
            @Path("identificationDocumentId") int identificationDocumentId
    );

}
