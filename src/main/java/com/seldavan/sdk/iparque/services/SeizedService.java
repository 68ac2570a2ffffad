/*
 * Declares Retrofit endpoints for documents seized under an offence. They read and edit the seized
 * documents of one offence, read that offence's replacement guide, and list the document types
 * available to an entity. Calls are RxJava Observables that run on subscription. Update and delete
 * also need a seizedDocumentId that identifies one document of that offence.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.DocumentReplacementGuide;
import com.seldavan.sdk.iparque.models.enforcement.DocumentType;
import com.seldavan.sdk.iparque.models.enforcement.SeizedDocumentItem;
import com.seldavan.sdk.iparque.requests.enforcement.removal.SeizedDocumentRequest;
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

public interface SeizedService {

    /**
     * getDocuments and getAll hit the same URL; getDocuments simply sends no fillCollections
     * parameter.
     */
    @GET("/entities/{entityId}/offences/{offenceId}/documents/seized")
    Observable<PaginationResponse<SeizedDocumentItem>> getDocuments(
            @Path("entityId") int entityId,
            @Path("offenceId") int offenceId
    );

    @GET("/entities/{entityId}/offences/{offenceId}/documents/seized/replacementGuide")
    Observable<DocumentReplacementGuide> getReplacementGuide(
            @Path("entityId") int entityId,
            @Path("offenceId") int offenceId
    );

    /**
     * Creates a seized document under the offence; update sends the same request type to the
     * document's own URL.
     */
    @POST("/entities/{entityId}/offences/{offenceId}/documents/seized")
    Observable<SaveResponse> create(
            @Path("entityId") int entityId,
            @Path("offenceId") int offenceId,
            @Body SeizedDocumentRequest request
    );

    @PUT("/entities/{entityId}/offences/{offenceId}/documents/seized/{seizedDocumentId}")
    Observable<SaveResponse> update(
            @Path("entityId") int entityId,
            @Path("offenceId") int offenceId,
            @Path("seizedDocumentId") int seizedDocumentId,
            @Body SeizedDocumentRequest request
    );

    /**
     * A DELETE here carries no body, so the acting user's id and user type travel as query
     * parameters and are always sent as primitives.
     */
    @DELETE("/entities/{entityId}/offences/{offenceId}/documents/seized/{seizedDocumentId}")
    Observable<SaveResponse> delete(
            @Path("entityId") int entityId,
            @Path("offenceId") int offenceId,
            @Path("seizedDocumentId") int seizedDocumentId,
            @Query("userId") int userId,
            @Query("userTypeId") int userTypeId
    );

    @GET("/entities/{entityId}/offences/{offenceId}/documents/seized")
    Observable<PaginationResponse<SeizedDocumentItem>> getAll(
            @Path("entityId") int entityId,
            @Path("offenceId") int offenceId,
            @Query("fillCollections") String fillCollections
    );

    /**
     * Document types belong to the entity rather than to one offence, so this path has no
     * offenceId.
     */
    @GET("/entities/{entityId}/offences/documents/seized/types")
    Observable<PaginationResponse<DocumentType>> getTypes(
            @Path("entityId") int entityId
    );

}
