/*
 * Declares Retrofit endpoints for vehicle removals within one entity. They cover listing removals
 * by state, type and date window, fetching one removal, and creating a removal. They also move an
 * existing removal through cancel, assign, unassign, notice association, remove and unblock
 * actions. Each method returns an RxJava Observable, so the HTTP call runs only when it is
 * subscribed to. Every path starts with the entity id, and each action on an existing removal also
 * needs that removal's id.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.Removal;
import com.seldavan.sdk.iparque.requests.enforcement.removal.AssignRemovalRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.AssociateNoticeRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.CallTowTruckRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.CancelRemovalRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemovalUnblockRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.RemoveRemovalRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.StartTowTruckFromNoticeRequest;
import com.seldavan.sdk.iparque.requests.enforcement.removal.UnassignRemovalRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.enforcement.blocked.vehicles.AssignResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface RemovalsService {

    /**
     * Lists removals that match any of the given state ids, plus the type, the date window and one
     * enforcement team. The state list is sent as repeated statesIds[] parameters with the
     * bracketed name encoded. The date strings are appended without encoding, so callers must pass
     * them already valid for a URL. A null noLimit leaves that parameter out of the query, while
     * the primitive ids are always sent, zero included.
     */
    @GET("/entities/{entityId}/vehicles/removals")
    Observable<PaginationResponse<Removal>> getAllByStatesTeamTime(
            @Path("entityId") int entityId,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> statesIds,
            @Query("typeId") int typeId,
            @Query(value = "startDateTime", encodeValue = false) String startDate,
            @Query(value = "endDateTime", encodeValue = false) String endDate,
            @Query("enforcementTeamId") int enforcementTeamId,
            @Query("noLimit") Boolean noLimit,
            @Query("fillCollections") String fillCollections
    );

    /**
     * Paged variant of the team query. The fixed sortBy=id&sortOrder=DESC requests higher ids
     * first, and the caller steps through pages with limit and skip, for example limit 20 with
     * skip 0, then 20, then 40. No noLimit parameter exists here, so the page size is always
     * whatever limit holds.
     */
    @GET("/entities/{entityId}/vehicles/removals?sortBy=id&sortOrder=DESC")
    Observable<PaginationResponse<Removal>> getByStatesDayTeamTime(
            @Path("entityId") int entityId,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> statesIds,
            @Query("typeId") int typeId,
            @Query(value = "startDateTime", encodeValue = false) String startDate,
            @Query(value = "endDateTime", encodeValue = false) String endDate,
            @Query("enforcementTeamId") int enforcementTeamId,
            @Query("limit") int limit,
            @Query("skip") int skip,
            @Query("fillCollections") String fillCollections
    );

    /**
     * Loads a single removal by id; fillCollections is sent unchanged as a query value, as in the
     * listing calls.
     */
    @GET("/entities/{entityId}/vehicles/removals/{removalId}")
    Observable<Removal> getById(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Query("fillCollections") String fillCollections
    );

    /**
     * Same URL and parameters as getAllByStatesTeamTime but without enforcementTeamId, so this
     * client does not narrow the results to a team.
     */
    @GET("/entities/{entityId}/vehicles/removals")
    Observable<PaginationResponse<Removal>> getAllByStatesTime(
            @Path("entityId") int entityId,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> statesIds,
            @Query("typeId") int typeId,
            @Query(value = "startDateTime", encodeValue = false) String startDate,
            @Query(value = "endDateTime", encodeValue = false) String endDate,
            @Query("noLimit") Boolean noLimit,
            @Query("fillCollections") String fillCollections
    );

    /**
     * Creates a removal from a CallTowTruckRequest. startTowTruckFromNotice posts to this same
     * URL, so only the body type and its content tell the two kinds of creation apart.
     */
    @POST("/entities/{entityId}/vehicles/removals")
    Observable<SaveResponse> callTowTruck(
            @Path("entityId") int entityId,
            @Body CallTowTruckRequest request
    );

    @POST("/entities/{entityId}/vehicles/removals")
    Observable<SaveResponse> startTowTruckFromNotice(
            @Path("entityId") int entityId,
            @Body StartTowTruckFromNoticeRequest request
    );

    /**
     * Cancels the removal named in the path; details of the cancellation travel in the request
     * body.
     */
    @POST("/entities/{entityId}/vehicles/removals/{removalId}/cancel")
    Observable<SaveResponse> cancel(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Body CancelRemovalRequest request
    );

    /**
     * Unlike the other removal actions, assign answers with an AssignResponse rather than a
     * SaveResponse.
     */
    @POST("/entities/{entityId}/vehicles/removals/{removalId}/assign")
    Observable<AssignResponse> assign(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Body AssignRemovalRequest request
    );

    @POST("/entities/{entityId}/vehicles/removals/{removalId}/unassign")
    Observable<SaveResponse> unassign(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Body UnassignRemovalRequest request
    );

    /**
     * The notice id travels in the path next to the removal id, while the request body carries any
     * further data for the association.
     */
    @POST("/entities/{entityId}/vehicles/removals/{removalId}/notice/{noticeId}")
    Observable<SaveResponse> associateNotice(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Path("noticeId") int noticeId,
            @Body AssociateNoticeRequest request
    );

    @POST("/entities/{entityId}/vehicles/removals/{removalId}/remove")
    Observable<SaveResponse> remove(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Body RemoveRemovalRequest request
    );

    /**
     * Unblock uses the same entity and removal path pattern as the other actions, with its own
     * request type.
     */
    @POST("/entities/{entityId}/vehicles/removals/{removalId}/unblock")
    Observable<SaveResponse> unblock(
            @Path("entityId") int entityId,
            @Path("removalId") int removalId,
            @Body RemovalUnblockRequest request
    );

}
