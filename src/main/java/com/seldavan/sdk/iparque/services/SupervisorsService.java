/*
 * Declares Retrofit endpoints for an entity's supervisors and their roles. They read the role
 * list, the available supervisors for a role and one supervisor's details. They also read and
 * append role history records. Each call returns an RxJava Observable that executes on
 * subscription.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.supervisors.SupervisorACO;
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleACO;
import com.seldavan.sdk.iparque.models.supervisors.SupervisorRoleHistoryACO;
import com.seldavan.sdk.iparque.requests.supervisor.LogRoleHistoryRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface SupervisorsService {

    /**
     * The fixed sort by created_at descending with limit=1 asks for a single newest history
     * record. The current role is therefore the first item of the page, and an empty page means no
     * record was returned.
     */
    @GET("/entities/{entityId}/supervisors/{supervisorId}/roles/history?sortBy=created_at&sortOrder=DESC&limit=1")
    Observable<PaginationResponse<SupervisorRoleHistoryACO>> getCurrentRole(
            @Path("entityId") int entityId,
            @Path("supervisorId") int supervisorId,
            @Query("date") String date,
            @Query("fillCollections") String fillCollections
    );

    /**
     * noLimit=true is fixed in the URL, so every role comes back in one page.
     */
    @GET("/entities/{entityId}/supervisors/roles?noLimit=true")
    Observable<PaginationResponse<SupervisorRoleACO>> getRoles(
            @Path("entityId") int entityId
    );

    /**
     * noLimit, onlyAvailable and sortBy=nome are fixed in the URL as written, so only the role id
     * varies between calls.
     */
    @GET("/entities/{entityId}/supervisors?noLimit=true&onlyAvailable=true&sortBy=nome")
    Observable<PaginationResponse<SupervisorACO>> getAvailableByRole(
            @Path("entityId") int entityId,
            @Query("supervisorRoleId") int supervisorRoleId
    );

    @GET("/entities/{entityId}/supervisors/{supervisorId}")
    Observable<SupervisorACO> getDetails(
            @Path("entityId") int entityId,
            @Path("supervisorId") int supervisorId
    );

    @POST("/entities/{entityId}/supervisors/roles/history")
    Observable<SaveResponse> logRoleHistory(
            @Path("entityId") int entityId,
            @Body LogRoleHistoryRequest request
    );

}
