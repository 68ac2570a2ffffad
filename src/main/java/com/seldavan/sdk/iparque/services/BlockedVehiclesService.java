package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleACO;
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleCompleted;
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails;
import com.seldavan.sdk.iparque.models.blocked.vehicles.OffenceBlockedRemoval;
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.AssignRequest;
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.BlockRequest;
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.CancelRequest;
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.ImproperUnblockRequest;
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.StartBlockedVehicleRequest;
import com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles.UnassignRequest;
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

/**
 * Retrofit interface for blocked-vehicle endpoints. Each call returns an Observable, and its
 * request is sent only when subscribed. Failures arrive through onError.
 */
public interface BlockedVehiclesService {

    /**
     * Get all Blocked Vehicles in the System for a specific state in a certain time frame
     *
     * @param entityId
     * @param fillCollections collections to fill on the response
     * @param stateId         id of the state
     * @param startDateTime   start date to limit the information
     * @param endDateTime     end date to limit the information
     * @return List of all Blocked Vehicles for the provided state
     * Possible states:
     * (1) - Blocked Request
     * (2) - Assigned
     * (3) - Blocked Removal
     * (5) - Removed
     * (7) - PadTab Error
     * (8) - Duplicated
     * <p/>
     */
    @GET("/entities/{entityId}/blocked/vehicles?noLimit=true")
    public Observable<PaginationResponse<BlockedVehicleACO>> getAllByStateTime(
            @Path("entityId") int entityId,
            @Query("fillCollections") String fillCollections,
            @Query("stateId") int stateId,
            @Query(value = "startDateTime", encodeValue = false) String startDateTime,
            @Query(value = "endDateTime", encodeValue = false) String endDateTime);

    /**
     * Get all Blocked Vehicles in the System for a specific team in a certain time frame
     *
     * @param entityId
     * @param fillCollections     collections to fill on the response
     * @param stateId             id of the state
     * @param enforcementTeamIds  id of the team
     * @param startDateTime       start date to limit the information
     * @param endDateTime         end date to limit the information
     * @return List of all Blocked Vehicles for the provided state for the team
     * Possible states:
     * (1) - Blocked Request
     * (2) - Assigned
     * (3) - Blocked Removal
     * (5) - Removed
     * (7) - PadTab Error
     * (8) - Duplicated
     * <p/>
     */
    @GET("/entities/{entityId}/blocked/vehicles?noLimit=true")
    public Observable<PaginationResponse<BlockedVehicleACO>> getAllByStateTeamTime(
            @Path("entityId") int entityId,
            @Query("fillCollections") String fillCollections,
            @Query("stateId") int stateId,
            @Query("enforcementTeamId") int enforcementTeamIds,
            @Query(value = "startDateTime", encodeValue = false) String startDateTime,
            @Query(value = "endDateTime", encodeValue = false) String endDateTime);
    
    /**
     * Get all Blocked Vehicles in the System for specific states and a team in a certain time frame
     *
     * @param entityId
     * @param fillCollections     collections to fill on the response
     * @param statesIds           ids of the state
     * @param enforcementTeamIds  id of the team
     * @param startDateTime       start date to limit the information
     * @param endDateTime         end date to limit the information
     * @return List of all Blocked Vehicles for the provided state
     * Possible states:
     * (1) - Blocked Request
     * (2) - Assigned
     * (3) - Blocked Removal
     * (5) - Removed
     * (7) - PadTab Error
     * (8) - Duplicated
     * <p/>
     */
    @GET("/entities/{entityId}/blocked/vehicles?noLimit=true")
    public Observable<PaginationResponse<BlockedVehicleACO>> getAllByStatesTeamTime(
            @Path("entityId") int entityId,
            @Query("fillCollections") String fillCollections,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> statesIds,
            @Query("enforcementTeamId") int enforcementTeamIds,
            @Query(value = "startDateTime", encodeValue = false) String startDateTime,
            @Query(value = "endDateTime", encodeValue = false) String endDateTime);

    /**
     * Get a paginated response with completed blocked vehicles (removed/scrapped/aborted) or
     * other state
     *
     * @param entityId
     * @param fillCollections specifies which collections to send back
     * @param stateId         blocked state we want to find vehicles for
     * @param startDateTime   starting date time
     * @param endDateTime     ending date time
     * @param limit           maximum of vehicles in the response
     * @param skip            how many to skip before replying
     * @return vehicles information in a list
     */
    @GET("/entities/{entityId}/blocked/vehicles")
    public Observable<PaginationResponse<BlockedVehicleCompleted>> getCompletedByStateTime(
            @Path("entityId") int entityId,
            @Query("fillCollections") String fillCollections,
            @Query("stateId") int stateId,
            @Query(value = "startDateTime", encodeValue = false) String startDateTime,
            @Query(value = "endDateTime", encodeValue = false) String endDateTime,
            @Query("limit") int limit,
            @Query("skip") int skip);
    
    /**
     * Get a paginated response with completed blocked vehicles (removed/scrapped/aborted) or
     * other state
     *
     * @param entityId
     * @param fillCollections specifies which collections to send back
     * @param statesIds       multiple states we want to find vehicles for
     * @param startDateTime   starting date time
     * @param endDateTime     ending date time
     * @param limit           maximum of vehicles in the response
     * @param skip            how many to skip before replying
     * @return vehicles information in a list
     */
    @GET("/entities/{entityId}/blocked/vehicles?sortBy=id&sortOrder=DESC")
    public Observable<PaginationResponse<BlockedVehicleCompleted>> getCompletedByStatesTime(
            @Path("entityId") int entityId,
            @Query("fillCollections") String fillCollections,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> statesIds,
            @Query(value = "startDateTime", encodeValue = false) String startDateTime,
            @Query(value = "endDateTime", encodeValue = false) String endDateTime,
            @Query("limit") int limit,
            @Query("skip") int skip);

    /**
     * Get a paginated response with completed blocked vehicles (removed/scrapped/aborted) or
     * other state
     *
     * @param entityId
     * @param fillCollections specifies which collections to send back
     * @param statesIds       multiple states we want to find vehicles for
     * @param teamId           team id
     * @param startDateTime   starting date time
     * @param endDateTime     ending date time
     * @param limit           maximum of vehicles in the response
     * @param skip            how many to skip before replying
     * @return vehicles information in a list
     */
    @GET("/entities/{entityId}/blocked/vehicles?sortBy=id&sortOrder=DESC")
    public Observable<PaginationResponse<BlockedVehicleCompleted>> getCompletedByTeamStatesTime(
            @Path("entityId") int entityId,
            @Query("fillCollections") String fillCollections,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> statesIds,
            @Query("enforcementTeamId") int teamId,
            @Query(value = "startDateTime", encodeValue = false) String startDateTime,
            @Query(value = "endDateTime", encodeValue = false) String endDateTime,
            @Query("limit") int limit,
            @Query("skip") int skip);

    /**
     * Get detailed information for a particular blocked vehicle
     *
     * @param entityId
     * @param blockedVehicleId blocked vehicle id
     * @param fillCollections  collections to fetch on the response
     * @return detailed information about a vehicle (notices, team, location, photos, etc)
     */
    @GET("/entities/{entityId}/blocked/vehicles/{blockedVehicleId}")
    public Observable<BlockedVehicleDetails> getDetailsById(
            @Path("entityId") int entityId,
            @Path("blockedVehicleId") int blockedVehicleId,
            @Query("fillCollections") String fillCollections);

    /**
     * Get the OBR information about a vehicle
     *
     * @param entityId
     * @param vehicleId
     * @param fillCollections collections to fetch on the response
     * @return the OBR information
     */
    @GET("/entities/{entityId}/blocked/vehicles/{vehicleId}/abr")
    public Observable<OffenceBlockedRemoval> getOBR(
            @Path("entityId") int entityId,
            @Path("vehicleId") int vehicleId,
            @Query("fillCollections") String fillCollections);

    /**
     * Assign a blocked vehicle in removal queue
     *
     * @param entityId
     * @param blockedVehicleId
     * @param request
     * @return labelNumber and an URL to continue the process
     */
    @POST("/entities/{entityId}/blocked/vehicles/{blockedVehicleId}/assign")
    public Observable<AssignResponse> assign(
            @Path("entityId") int entityId,
            @Path("blockedVehicleId") int blockedVehicleId,
            @Body AssignRequest request);

    /**
     * Register the blocking of a vehicle
     *
     * @param entityId
     * @param blockedVehicleId
     * @param request
     * @return in case of automatic blocking (autoRemove = 1), it will answer with some information about the vehicle
     */
    @POST("/entities/{entityId}/blocked/vehicles/{blockedVehicleId}/block")
    public Observable<SaveResponse> block(
            @Path("entityId") int entityId,
            @Path("blockedVehicleId") int blockedVehicleId,
            @Body BlockRequest request);

    /**
     * Cancel a removal assignment or a blocking removal request
     *
     * @param entityId
     * @param blockedVehicleId
     * @param request
     * @return success if the operation was successful
     */
    @POST("/entities/{entityId}/blocked/vehicles/{blockedVehicleId}/cancel")
    public Observable<SaveResponse> cancel(
            @Path("entityId") int entityId,
            @Path("blockedVehicleId") int blockedVehicleId,
            @Body CancelRequest request);

    /**
     * Start process for blocking an improperly unblocked vehicle
     *
     * @param entityId
     * @param vehicleId
     * @param request
     * @return success if the operation was successful
     */
    @POST("/entities/{entityId}/blocked/vehicles/{vehicleId}/improperUnblock")
    public Observable<SaveResponse> registerImproperUnblock(
            @Path("entityId") int entityId,
            @Path("vehicleId") int vehicleId,
            @Body ImproperUnblockRequest request);

    /**
     * Register vehicle blocking procedure when there is no BR associated yet
     *
     * @param entityId
     * @param request
     * @return success if the operation was successful
     */
    @POST("/entities/{entityId}/blocked/vehicles")
    public Observable<SaveResponse> blockByNotice(
            @Path("entityId") int entityId,
            @Body StartBlockedVehicleRequest request);

    /**
     * Unassign a blocked vehicle
     *
     * @param entityId
     * @param blockedVehicleId
     * @param request
     * @return success if the operation was successful
     */
    @POST("/entities/{entityId}/blocked/vehicles/{blockedVehicleId}/unassign")
    public Observable<SaveResponse> unassign(
            @Path("entityId") int entityId,
            @Path("blockedVehicleId") int blockedVehicleId,
            @Body UnassignRequest request);

}
