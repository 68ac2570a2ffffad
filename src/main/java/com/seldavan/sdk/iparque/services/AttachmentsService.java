/*
 * Retrofit interface that declares attachment endpoints returning RxJava Observables. One call
 * fetches an entity's attachment by id. Two multipart uploads send a file with a type code, either
 * on their own or under an entity's path.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.responses.AttachmentResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface AttachmentsService {

    /**
     * Codes for the attachmentTypeId part of the uploads. They are plain ints and are not
     * contiguous, so the compiler allows any other number to be passed as well.
     */
    public static final int ATTACHMENT_TYPE_PHOTO_HARDWARE_MODEL = 1;
    public static final int ATTACHMENT_TYPE_LOGO_SHOP = 2;
    public static final int ATTACHMENT_TYPE_FIRMWARE_APP = 3;
    public static final int ATTACHMENT_TYPE_LOGO_ENTITY = 4;
    public static final int ATTACHMENT_TYPE_LOGCAT = 5;
    public static final int ATTACHMENT_TYPE_ANRTRACE = 6;
    public static final int ENTITY_ATTACHMENT_TYPE_NOTICE_PICTURE = 29;
    public static final int ENTITY_ATTACHMENT_TYPE_BLOCKING_VEHICLE_PICTURE = 48;
    public static final int ATTACHMENT_TYPE_VEHICLE_REMOVAL_PICTURE = 52;
    public static final int ENTITY_ATTACHMENT_TYPE_TOWED_VEHICLE_PICTURE = 53;
    public static final int ATTACHMENT_TYPE_IMPROPER_UNBLOCK_VEHICLE_PICTURE = 54;

    @GET("/entities/{entityId}/attachments/{attachmentId}")
    public Observable<AttachmentResponse> getById(
            @Path("entityId") int entityId,
            @Path("attachmentId") int attachmentId);

    /**
     * Sends the file and its type code as separate multipart parts to a path that is not tied to
     * an entity.
     */
    @Multipart
    @POST("/attachments")
    public Observable<SaveResponse> upload(
            @Part("file") TypedFile file,
            @Part("attachmentTypeId") int attachmentTypeId);

    /**
     * Same upload scoped to an entity; this overload differs only by the leading entityId, which
     * Retrofit substitutes into the path.
     */
    @Multipart
    @POST("/entities/{entityId}/attachments")
    public Observable<SaveResponse> upload(
            @Path("entityId") int entityId,
            @Part("file") TypedFile file,
            @Part("attachmentTypeId") int attachmentTypeId);

}
