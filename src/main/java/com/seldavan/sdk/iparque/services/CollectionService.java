package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.collection.BoxCollectionACO;
import com.seldavan.sdk.iparque.models.collection.BoxReportACO;
import com.seldavan.sdk.iparque.models.collection.CollectionACO;
import com.seldavan.sdk.iparque.requests.enforcement.collection.CreateCollectionRequest;
import com.seldavan.sdk.iparque.responses.BatchResponse;
import com.seldavan.sdk.iparque.responses.DataResponseSuccess;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit interface for collections and box reports.
 */
public interface CollectionService {

    /**
     * Gets list of collections
     * 
     * @param entityId id of the entity
     * @param startDatetime date of the lower limit of the interval
     * @param endDatetime date of the upper limit of the interval
     * @param fillCollections what collections to fulfill and return in the response
     * @param supervisorCode code of the supervisor
     * @param limit limit the result to return
     * @return the response of the collection
     */
    @GET("/entities/{entityId}/collections?sortBy=id&sortOrder=DESC")
    public Observable<PaginationResponse<CollectionACO>> getAll(
            @Path("entityId") int entityId,
            @Query("startDatetime") String startDatetime,
            @Query("endDatetime") String endDatetime,
            @Query("fillCollections") String fillCollections,
            @Query("supervisorCode") String supervisorCode,
            @Query("limit") int limit);

    /**
     * Gets and returns collection by id
     * 
     * @param entityId id of the entity
     * @param collectionId id of the collection
     * @param fillCollections what collections to fulfill and return in the response
     * @return the collection with the given id
     */
    @GET("/entities/{entityId}/collections/{collectionId}")
    public Observable<CollectionACO> getById(
            @Path("entityId") int entityId,
            @Path("collectionId") int collectionId,
            @Query("fillCollections") String fillCollections);

    /**
     * Creates a new collection
     * 
     * @param entityId id of the entity
     * @param request collection information 
     * @return save response
     */
    @POST("/entities/{entityId}/collections")
    public Observable<SaveResponse> create(
            @Path("entityId") int entityId,
            @Body CreateCollectionRequest request);
    
    /**
     * Updates a collection
     * 
     * @param entityId id of the entity
     * @param collectionId id of the collection
     * @param request collection information 
     * @return save response
     */
    @PUT("/entities/{entityId}/collections/{collectionId}")
    public Observable<SaveResponse> update(
            @Path("entityId") int entityId,
            @Path("collectionId") int collectionId,
            @Body CreateCollectionRequest request);
    
    /**
     * Deletes a collection
     * 
     * @param entityId id of the entity
     * @param collectionId id of the collection
     * @param userId id of the user
     * @param userTypeId type of the user id
     * @return save response
     */
    @DELETE("/entities/{entityId}/collections/{collectionId}")
    public Observable<SaveResponse> delete(
            @Path("entityId") int entityId,
            @Path("collectionId") int collectionId,
            @Query("userId") int userId,
            @Query("userTypeId") int userTypeId);

    /**
     * Creates a new box collection
     * 
     * @param businessAco box collection information 
     * @param callback returns the request
     */
    @POST("/machines/boxCollections")
    public void postBoxCollection(
            @Body BoxCollectionACO businessAco,
            Callback<DataResponseSuccess> callback);

    /**
     * Creates a new batch of collections
     * 
     * @param collections collections information
     * @param callback returns the requests
     */
    @POST("/machines/boxCollections/?batch")
    public void postBoxCollectionsBatch(
            @Body List<BoxCollectionACO> collections,
            Callback<List<BatchResponse>> callback);

    /**
     * Creates a new box report
     * 
     * @param businessAco box report information
     * @param callback returns the request
     */
    @POST("/machines/boxReports")
    public void postBoxReport(
            @Body BoxReportACO businessAco,
            Callback<DataResponseSuccess> callback);

    /**
     * Creates a new batch of box reports
     * 
     * @param businessAco box reports information
     * @param callback returns the requests
     */
    @POST("/machines/boxReports/?batch")
    public void postBoxReportBatch(
            @Body List<BoxReportACO> businessAco,
            Callback<List<BatchResponse>> callback);
}
