/*
 * Retrofit endpoints for an entity's notices (coimas): listing a driver's notices, loading one
 * notice and its photos, listing payment methods, deleting a photo, and paying by parking meter,
 * ATM reference or driver balance. Driver-scoped routes put the auth token or driver id string in
 * the path. Every method returns an RxJava Observable. loadNoticeDetails and loadNotice call the
 * same route but map the reply to different models and take the id as a String and as an int.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.NoticeACO;
import com.seldavan.sdk.iparque.models.Photo;
import com.seldavan.sdk.iparque.models.enforcement.Notice;
import com.seldavan.sdk.iparque.models.payment.ATMPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.requests.payment.NoticeDriverPaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.NoticePaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.ParkingMeterNoticePaymentRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * NoticeService - Serviço de callback referente a/ coimas.
 */
public interface NoticeService {

    /**
     * Paged with skip and limit: skip=0, limit=15 gives the first fifteen notices.
     */
    @GET("/entities/{entityId}/drivers/{authToken}/notices")
    Observable<PaginationResponse<NoticeACO>> loadNotices(
            @Path("entityId") int entityId,
            @Path("authToken") String authToken,
            @Query("skip") int skip,
            @Query("limit") int limit);

    /**
     * unpaid=1 limits the list to notices still payable, and paging works as in loadNotices.
     */
    @GET("/entities/{entityId}/drivers/{authToken}/notices?unpaid=1")
    Observable<PaginationResponse<NoticeACO>> loadPayableNotices(
            @Path("entityId") int entityId,
            @Path("authToken") String authToken,
            @Query("skip") int skip,
            @Query("limit") int limit);

    /**
     * Unpaged form of the payable list, using noLimit=true in place of skip and limit.
     */
    @GET("/entities/{entityId}/drivers/{authToken}/notices?unpaid=1&noLimit=true")
    Observable<PaginationResponse<NoticeACO>> loadAllPayableNotices(
            @Path("entityId") int entityId,
            @Path("authToken") String authToken);

    /**
     * The notice id is a String here and is URL-encoded as a path segment.
     */
    @GET("/entities/{entityId}/notices/{noticeId}")
    Observable<NoticeACO> loadNoticeDetails(
            @Path("entityId") int entityId,
            @Path("noticeId") String id
    );

    @GET("/entities/{entityId}/notices/{noticeId}/photos")
    Observable<PaginationResponse<Photo>> loadPhotos(
            @Path("entityId") int entityId,
            @Path("noticeId") int id
    );

    /**
     * Takes the same request body as the machine-side notice payment but returns the NoticeACO,
     * not a SuccessResponse.
     */
    @POST("/entities/{entityId}/notices/{noticeId}/payment")
    Observable<NoticeACO> parkingmeterNoticePayment(
            @Path("entityId") int entityId,
            @Path("noticeId") int noticeId,
            @Body ParkingMeterNoticePaymentRequest paymentRequest);

    /**
     * The path carries only the entity, so everything that identifies what to pay must be in the
     * request body. The reply holds the ATM payment details.
     */
    @POST("/entities/{entityId}/notices/payments/generateNoticePayment")
    Observable<ATMPaymentTypeDetailsACO> atmNoticePayment(
            @Path("entityId") int entityId,
            @Body NoticePaymentRequest paymentRequest
    );

    /**
     * The driver is given as a String path value, unlike the int ids used elsewhere.
     */
    @POST("/entities/{entityId}/drivers/{driverId}/notices/paymentWithBalance")
    Observable<SuccessResponse> balanceNoticePayment(
            @Path("entityId") int entityId,
            @Path("driverId") String driverId,
            @Body NoticeDriverPaymentRequest paymentRequest
    );

    @GET("/entities/{entityId}/notices/{noticeId}")
    Observable<Notice> loadNotice(
            @Path("entityId") int entityId,
            @Path("noticeId") int noticeId
    );

    /**
     * This route uses noLimit=1 where the others use noLimit=true, and lang is passed through as
     * given.
     */
    @GET("/entities/{entityId}/payments/noticesMethods?noLimit=1")
    Observable<PaginationResponse<PaymentTypeACO>> loadNoticePaymentMethods(
            @Path("entityId") int entityId,
            @Query("lang") String lng
    );

    /**
     * userId and userTypeId are primitive ints, so both are always sent as query parameters on the
     * DELETE.
     */
    @DELETE("/entities/{entityId}/notices/{noticeId}/photos/{photoId}")
    Observable<SaveResponse> deletePhoto(
            @Path("entityId") int entityId,
            @Path("noticeId") int noticeId,
            @Path("photoId") int photoId,
            @Query("userId") int userId,
            @Query("userTypeId") int userTypeId
    );

}
