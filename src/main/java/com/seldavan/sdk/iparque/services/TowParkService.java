/*
 * Declares Retrofit endpoints for tow parks and the vehicles held in them. They list parks and
 * towed vehicles, read one vehicle, record a vehicle entry and its attachments, and assign vehicle
 * plates to a supervisor at a park. All calls return RxJava Observables that execute on
 * subscription. Attachments go either to one specific entry, which needs an entry id, or to a
 * vehicle's entries collection without one.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle;
import com.seldavan.sdk.iparque.models.location.TowPark;
import com.seldavan.sdk.iparque.requests.enforcement.towpark.RegisterTowParkVehicleRequest;
import com.seldavan.sdk.iparque.requests.enforcement.towpark.SaveTowParkVehicleAttachmentRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface TowParkService {

    /**
     * stateIds[] is repeated once per list element with its name encoded. The fixed noLimit=true
     * and sortBy=updated_at request the whole set in one page, ordered by last update.
     */
    @GET("/entities/{entityId}/towed/vehicles?noLimit=true&sortBy=updated_at")
    Observable<PaginationResponse<TowedVehicle>> getVehicles(
            @Path("entityId") int entityId,
            @Query("towedParkId") int towedParkId,
            @Query(value = "stateIds[]", encodeName = true) List<Integer> stateIds,
            @Query("fillCollections") String fillCollections
    );

    @GET("/entities/{entityId}/towed/vehicles/{vehicleId}")
    Observable<TowedVehicle> getVehicle(
            @Path("entityId") int entityId,
            @Path("vehicleId") int vehicleId,
            @Query("fillCollections") String fillCollections
    );

    /**
     * Posts a new entry to the entries collection of the towed vehicle named in the path.
     */
    @POST("/entities/{entityId}/towed/vehicles/{towedVehicleId}/entries")
    Observable<SaveResponse> register(
            @Path("entityId") int entityId,
            @Path("towedVehicleId") int towedVehicleId,
            @Body RegisterTowParkVehicleRequest request
    );

    @POST("/entities/{entityId}/towed/vehicles/{towedVehicleId}/entries/{towedVehicleEntryId}/attachments")
    Observable<SaveResponse> saveAttachments(
            @Path("entityId") int entityId,
            @Path("towedVehicleId") int towedVehicleId,
            @Path("towedVehicleEntryId") int towedVehicleEntryId,
            @Body SaveTowParkVehicleAttachmentRequest request
    );

    /**
     * Parks are paged only through skip. Both stateId and skip are primitives, so they are always
     * sent, including zero.
     */
    @GET("/entities/{entityId}/towed/parks")
    Observable<PaginationResponse<TowPark>> getAll(
            @Path("entityId") int entityId,
            @Query("stateId") int stateId,
            @Query("skip") int skip
    );

    /**
     * Same request type as saveAttachments, but the path stops at the entries collection and
     * carries no entry id.
     */
    @POST("/entities/{entityId}/towed/vehicles/{towedVehicleId}/entries/attachments")
    Observable<SaveResponse> addTowedVehicleAttachments(
            @Path("entityId") int entityId,
            @Path("towedVehicleId") int towedVehicleId,
            @Body SaveTowParkVehicleAttachmentRequest request
    );

    /**
     * The body is the raw list of plates, serialized by the configured converter rather than
     * wrapped in a request object. The path places the park under the supervisor.
     */
    @POST("/entities/{entityId}/supervisors/{supervisorId}/towed/parks/{towedParkId}")
    Observable<SaveResponse> assign(
            @Path("entityId") int entityId,
            @Path("supervisorId") int supervisorId,
            @Path("towedParkId") int towedParkId,
            @Body ArrayList<String> vehiclesPlates
    );
}
