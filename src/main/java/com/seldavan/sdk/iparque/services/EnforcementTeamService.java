/*
 * Retrofit interface for enforcement teams. It lists an entity's teams for a supervisor role,
 * reads a team's members and posts a members request for that team.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.TeamACO;
import com.seldavan.sdk.iparque.models.enforcement.TeamMembers;
import com.seldavan.sdk.iparque.requests.enforcement.teams.MembersRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface EnforcementTeamService {

    /**
     * The fixed query string always asks for available teams sorted by name; supervisorRoleId is
     * appended as one more query parameter.
     */
    @GET("/entities/{entityId}/enforcement/teams?onlyAvailable=true&sortBy=name")
    public Observable<PaginationResponse<TeamACO>> getAllByRole(
            @Path("entityId") int entityId,
            @Query("supervisorRoleId") int supervisorRoleId);

    @GET("/entities/{entityId}/enforcement/teams/{teamId}/members")
    public Observable<PaginationResponse<TeamMembers>> getMembers(
            @Path("entityId") int entityId,
            @Path("teamId") int teamId,
            @Query("fillCollections") String fillCollections);

    /**
     * Uses the same path as getMembers; only the HTTP method and the MembersRequest body differ.
     */
    @POST("/entities/{entityId}/enforcement/teams/{teamId}/members")
    public Observable<SaveResponse> setMembers(
            @Path("entityId") int entityId,
            @Path("teamId") int teamId,
            @Body MembersRequest request);
}
