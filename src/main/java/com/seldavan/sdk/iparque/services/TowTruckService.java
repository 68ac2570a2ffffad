/*
 * Declares Retrofit endpoints for tow trucks: a paged, state-filtered listing and the assignment
 * of a truck to an enforcement team member. Both return RxJava Observables that run on
 * subscription.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.vehicles.TowTruck;
import com.seldavan.sdk.iparque.requests.enforcement.towtruck.AssignTowTruckRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface TowTruckService {

    /**
     * A null onlyAvailable leaves that parameter out, while the primitive state id and skip are
     * always sent.
     */
    @GET("/entities/{entityId}/enforcement/tow/trucks")
    Observable<PaginationResponse<TowTruck>> getAll(
            @Path("entityId") int entityId,
            @Query("towTruckStateId") int towTruckStateId,
            @Query("onlyAvailable") Boolean onlyAvailable,
            @Query("skip") int skip,
            @Query("fillCollections") String fillCollections
    );

    /**
     * The path names a team composition id under teams/members, so the truck is bound to that
     * member entry rather than to the team as a whole.
     */
    @POST("/entities/{entityId}/enforcement/teams/members/{teamCompositionId}/tow/trucks")
    Observable<SaveResponse> assignToTeam(
            @Path("entityId") int entityId,
            @Path("teamCompositionId") int teamCompositionId,
            @Body AssignTowTruckRequest request
    );

}
