/*
 * Retrofit endpoints for an entity's enforcement messages: unread messages filtered by recipient
 * and state, lookup by uuid, a paged newest-first listing, and marking a message as read. Each one
 * returns an RxJava Observable.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.messages.MessageACO;
import com.seldavan.sdk.iparque.requests.enforcement.MarkMessageAsReadRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface MessagesService {

    /**
     * Each integer in notRead becomes its own statesIds[] parameter, and encodeName=true
     * URL-encodes the brackets. For example, [1, 2] gives statesIds%5B%5D=1&statesIds%5B%5D=2.
     */
    @GET("/entities/{entityId}/enforcement/messages")
    Observable<PaginationResponse<MessageACO>> getAllUnread(
            @Path("entityId") int entityId,
            @Query("recipientId") String authHash,
            @Query(value = "statesIds[]", encodeName = true) List<Integer> notRead,
            @Query("fillCollections") String collections);

    /**
     * A null messageUuid or collections value is dropped from the query rather than sent empty.
     */
    @GET("/entities/{entityId}/enforcement/messages")
    Observable<PaginationResponse<MessageACO>> getByUuid(
            @Path("entityId") int entityId,
            @Query("messageUuid") String messageUuid,
            @Query("fillCollections") String collections);

    /**
     * Sorting by id descending is fixed, so skip=0, limit=10 returns the ten messages with the
     * highest ids.
     */
    @GET("/entities/{entityId}/enforcement/messages?sortBy=id&sortOrder=DESC")
    Observable<PaginationResponse<MessageACO>> getAll(
            @Path("entityId") int entityId,
            @Query("recipientId") String recipientId,
            @Query("fillCollections") String fillCollections,
            @Query("skip") int skip,
            @Query("limit") int limit);

    /**
     * Marking a message read is a POST that carries a request body, not an id-only call.
     */
    @POST("/entities/{entityId}/enforcement/messages/{messageId}/read")
    Observable<SaveResponse> markAsRead(
            @Path("entityId") int entityId,
            @Path("messageId") int messageId,
            @Body MarkMessageAsReadRequest markReadRequest);

}
