/*
 * Retrofit endpoints a machine uses to upload its records (parkings, box collections, box reports,
 * maintenance reports, sensor readings, and event and developer logs) and to fetch configuration,
 * ads, files and firmware updates. Most uploads come in pairs on one route. The void form takes a
 * Callback and runs asynchronously. The form that returns the type directly blocks the calling
 * thread and throws on failure. The newer calls return RxJava Observables. getFile and
 * notifyUpdateCompletion both key on a fileHash path value.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.AttachmentsACO;
import com.seldavan.sdk.iparque.models.MaintenanceReportACO;
import com.seldavan.sdk.iparque.models.TestACO;
import com.seldavan.sdk.iparque.models.collection.BoxCollectionACO;
import com.seldavan.sdk.iparque.models.collection.BoxReportACO;
import com.seldavan.sdk.iparque.models.log.MachineLogACO;
import com.seldavan.sdk.iparque.models.parking.ParkingACO;
import com.seldavan.sdk.iparque.models.sensing.SensorReadingACO;
import com.seldavan.sdk.iparque.requests.AdsImpressionsRequest;
import com.seldavan.sdk.iparque.requests.BusTicketRequest;
import com.seldavan.sdk.iparque.requests.ConfigurationSyncRequest;
import com.seldavan.sdk.iparque.requests.payment.ParkingMeterNoticePaymentRequest;
import com.seldavan.sdk.iparque.requests.update.NotifyHashUpdateConfirmationRequest;
import com.seldavan.sdk.iparque.responses.AdsResponse;
import com.seldavan.sdk.iparque.responses.BatchResponse;
import com.seldavan.sdk.iparque.responses.ConfigExportResponse;
import com.seldavan.sdk.iparque.responses.ConfigurationSyncResponse;
import com.seldavan.sdk.iparque.responses.ConfigurationSyncStatus;
import com.seldavan.sdk.iparque.responses.DataResponseSuccess;
import com.seldavan.sdk.iparque.responses.ErrorSuccessResponse;
import com.seldavan.sdk.iparque.responses.FirmwareUpdateResponse;
import com.seldavan.sdk.iparque.responses.NotifyHashUpdateResponse;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

import rx.Observable;

/**
 * MachineService - Serviço de callback referente a/ máquina
 */
public interface MachineService {

    /**
     * Asynchronous probe that hands the raw HTTP Response to the callback without converting the
     * body.
     */
    @GET("/test")
    void testCallback(Callback<Response> cb);

    /**
     * Synchronous form of the same probe: it blocks and converts the body to TestACO.
     */
    @GET("/test")
    TestACO test();

    /**
     * The ?batch marker is part of the fixed URL and separates list uploads from the single-record
     * POST to /parkings, and the reply is a list of BatchResponse.
     */
    @POST("/parkings/?batch")
    void postParkings(@Body List<ParkingACO> parkings, Callback<List<BatchResponse>> responses);

    @POST("/parkings/?batch")
    List<BatchResponse> postParkings(@Body List<ParkingACO> parkings);

    /**
     * Single-record upload; the callback receives a DataResponseSuccess instead of a batch list.
     */
    @POST("/parkings")
    void postParking(@Body ParkingACO parking, Callback<DataResponseSuccess> response);

    @POST("/parkings")
    DataResponseSuccess postParking(@Body ParkingACO parking);

    /**
     * Box collections follow the same single and ?batch route pattern as parkings.
     */
    @POST("/boxCollections")
    void postBoxCollection(@Body BoxCollectionACO box, Callback<DataResponseSuccess> response);

    @POST("/boxCollections")
    DataResponseSuccess postBoxCollection(@Body BoxCollectionACO box);

    @POST("/boxCollections/?batch")
    void postBoxCollectionsBatch(@Body List<BoxCollectionACO> boxes, Callback<List<BatchResponse>> response);

    @POST("/boxCollections/?batch")
    List<BatchResponse> postBoxCollectionsBatch(@Body List<BoxCollectionACO> boxes);

    @POST("/boxReports")
    void postBoxReport(@Body BoxReportACO box, Callback<DataResponseSuccess> response);

    @POST("/boxReports")
    DataResponseSuccess postBoxReport(@Body BoxReportACO box);

    @POST("/boxReports/?batch")
    void postBoxReportBatch(@Body List<BoxReportACO> boxes, Callback<List<BatchResponse>> response);

    @POST("/boxReports/?batch")
    List<BatchResponse> postBoxReportBatch(@Body List<BoxReportACO> boxes);

    /**
     * Maintenance reports have only a synchronous batch form, with no Callback overload.
     */
    @POST("/maintenances/?batch")
    List<BatchResponse> postMaintenanceReport(@Body List<MaintenanceReportACO> reports);

    /**
     * Sensor readings are always sent as a list, and the trailing slash is part of the route.
     */
    @POST("/sensors/")
    void postSensorReadings(@Body List<SensorReadingACO> readings, Callback<ErrorSuccessResponse> result);

    @POST("/sensors/")
    ErrorSuccessResponse postSensorReadings(@Body List<SensorReadingACO> readings);

    @POST("/eventLogs/")
    void postLogsEvent(@Body List<MachineLogACO> logs, Callback<ErrorSuccessResponse> result);

    @POST("/eventLogs/")
    ErrorSuccessResponse postLogsEvent(@Body List<MachineLogACO> logs);

    /**
     * Developer logs use the same MachineLogACO model as event logs but post to a separate route.
     */
    @POST("/devLogs")
    void postLogsDev(@Body List<MachineLogACO> logs, Callback<ErrorSuccessResponse> result);

    @POST("/devLogs")
    ErrorSuccessResponse postLogsDev(@Body List<MachineLogACO> logs);

    @POST("/config/sync")
    Observable<ConfigurationSyncResponse> postConfigurationSyncInformation(@Body ConfigurationSyncRequest configurationSync);

    @POST("/attachments")
    Observable<SaveResponse> postAttachments(@Body AttachmentsACO attachments);

    /**
     * Both configuration reads send the client version as the v query parameter.
     */
    @GET("/config/sync/")
    Observable<PaginationResponse<ConfigurationSyncStatus>> getConfigurationLastSyncs(@Query("v") int clientVersion);

    /**
     * The configuration id is a path segment and mode=export is fixed, so this always asks for the
     * exported form.
     */
    @GET("/config/{id}/?mode=export")
    Observable<ConfigExportResponse> getCurrentConfiguration(@Path("id") int configurationId, @Query("v") int clientVersion);

    /**
     * Synchronous, unlike the Observable calls around it, so it blocks the calling thread.
     */
    @GET("/ads/")
    PaginationResponse<AdsResponse> getAds();

    /**
     * The status string alone is the whole request body.
     */
    @POST("/vouchers/{voucherUid}/consume")
    Observable<SuccessResponse> consumeVoucher(@Path("voucherUid") String voucherUid, @Body String status);

    /**
     * The placeholder is spelled tickedId, and the annotation must keep that spelling to match the
     * URL template.
     */
    @POST("/bustickets/{tickedId}/purchase")
    Observable<SuccessResponse> purchaseTicket(@Path("tickedId") int ticketId, @Body BusTicketRequest ticket);

    @POST("/ads/{id}/visualizations/")
    Observable<SaveResponse> postAdvertisementImpressions(@Path("id") int advertisementId, @Body AdsImpressionsRequest metadata);

    @GET("/file/{fileHash}")
    @Streaming
    Observable<Response> getFile(@Path("fileHash") String fileHash);

    /**
     * distributionTypeId is a boxed Integer, so null leaves it out of the query.
     */
    @GET("/update")
    Observable<FirmwareUpdateResponse> checkForUpdate(@Query("version") String softwareVersionId, @Query("distributionTypeId") Integer distributionTypeId);

    /**
     * PUT reports the outcome for the same fileHash key that getFile downloads.
     */
    @PUT("/update/{fileHash}")
    Observable<NotifyHashUpdateResponse> notifyUpdateCompletion(@Path("fileHash") String fileHash, @Body NotifyHashUpdateConfirmationRequest result);

    /**
     * The Observable form and the synchronous form below post the same request body to the same
     * route.
     */
    @POST("/notices/{noticeId}/payment")
    Observable<SuccessResponse> parkingmeterNoticePayment(@Path("noticeId") int noticeId, @Body ParkingMeterNoticePaymentRequest paymentRequest);

    @POST("/notices/{noticeId}/payment")
    SuccessResponse parkingmeterNoticePaymentSyncronous(@Path("noticeId") int noticeId, @Body ParkingMeterNoticePaymentRequest paymentRequest);

}
