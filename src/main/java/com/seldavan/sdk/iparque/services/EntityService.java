/*
 * Declares the Retrofit REST endpoints for a driver's entities and for data held per entity:
 * configuration key-value pairs, PayPay integrations, contracted services and their usage
 * counters, parking benefits for a licence plate, and fee approval checks. Every method returns an
 * RxJava Observable, so no request is made until a caller subscribes, and the result or the error
 * arrives through that subscription. Driver-scoped calls carry the auth hash as a URL path
 * segment. Entity-scoped calls are keyed by the integer entity id.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.DriverEntityACO;
import com.seldavan.sdk.iparque.models.KeyValueConfigACO;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.responses.ContractedService;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.benefit.BenefitResponse;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * EntityService - Serviço de callback referente a/ entidades.
 */
public interface EntityService {

    /**
     * Paged listing: limit and skip are added to the fixed mobile=true flag. A page size of 20
     * read from its third page is limit=20, skip=40.
     */
    @GET("/drivers/{authHash}/entities?mobile=true")
    Observable<PaginationResponse<DriverEntityACO>> loadAll(
            @Path("authHash") String authHash,
            @Query("limit") int limit,
            @Query("skip") int skip);

    /**
     * Same route as the paged overload but with noLimit=true and no limit or skip, so the whole
     * list is asked for in one response.
     */
    @GET("/drivers/{authHash}/entities?mobile=true&noLimit=true")
    Observable<PaginationResponse<DriverEntityACO>> loadAll(
            @Path("authHash") String authHash);

    /**
     * Adds cities=true to the unpaged listing, and the result is still a page of DriverEntityACO.
     */
    @GET("/drivers/{authHash}/entities?mobile=true&noLimit=true&cities=true")
    Observable<PaginationResponse<DriverEntityACO>> loadEntityCities(
            @Path("authHash") String authHash);

    /**
     * Both path values are substituted into the URL, and the int entity id is written as its
     * decimal digits.
     */
    @GET("/drivers/{authHash}/entities/{entityId}?mobile=true")
    Observable<DriverEntityACO> loadEntity(
            @Path("authHash") String authHash,
            @Path("entityId") int entityId);

    /**
     * appId is a primitive int, so it is always sent, even when it is 0.
     */
    @GET("/entities/{entityId}/paypay/integrations?noLimit=true")
    Observable<PaginationResponse<PayPayIntegration>> loadAllPayPayIntegrations(
            @Path("entityId") int entityId,
            @Query("appId") int appId
    );

    @GET("/entities/{entityId}/configs")
    Observable<PaginationResponse<KeyValueConfigACO>> loadConfigs(
            @Path("entityId") int entityId,
            @Query("limit") int limit,
            @Query("config") String config);

    /**
     * Same route as loadConfigs but sends neither a config filter nor a limit.
     */
    @GET("/entities/{entityId}/configs")
    Observable<PaginationResponse<KeyValueConfigACO>> loadAllConfigs(
            @Path("entityId") int entityId);

    /**
     * Both filters are primitive ints and always sent, so this method cannot ask for contracted
     * services without a type and a state.
     */
    @GET("/entities/{entityId}/contracted-services")
    Observable<PaginationResponse<ContractedService>> getContractedService(
            @Path("entityId") int entityId,
            @Query("typeId") int typeId,
            @Query("stateId") int stateId);

    /**
     * The adapter's converter serializes the list of usage strings as the request body.
     */
    @POST("/entities/{entityId}/contracted-services/{contractedServiceId}/increase-service-usage")
    Observable<SaveResponse> increaseContractedServiceUsage(
            @Path("entityId") int entityId,
            @Path("contractedServiceId") int contractedServiceId,
            @Body ArrayList<String> usages);

    /**
     * The licence plate is a path segment, so Retrofit URL-encodes it. The date is passed through
     * as a raw string, so the caller must format it.
     */
    @GET("/entities/{entityId}/vehicles/{licensePlate}/benefits?fillCollections=all")
    Observable<PaginationResponse<BenefitResponse>> getParkingBenefits(
            @Path("entityId") int entityId,
            @Path("licensePlate") String licensePlate,
            @Query("streetId") int streetId,
            @Query("parkingMethodId") int parkingMethodId,
            @Query("date") String date);

    /**
     * Here the licence plate travels as a query parameter, while getParkingBenefits puts it in the
     * path.
     */
    @GET("/entities/{entityId}/fees/{feeId}/approval")
    Observable<SuccessResponse> verifyLicensePlateApprovalForFee(
            @Path("entityId") int entityId,
            @Path("feeId") int feeId,
            @Query("streetSectionId") int streetSectionId,
            @Query("licensePlate") String licensePlate);
}
