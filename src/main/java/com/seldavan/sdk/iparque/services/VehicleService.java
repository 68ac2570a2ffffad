/*
 * Declares Retrofit endpoints for vehicle reference data (brands, models and colors) and for an
 * entity's vehicle fees. The reference calls use Retrofit callbacks: they return at once and
 * deliver the result or error to the callback. getFees instead returns an RxJava Observable that
 * runs on subscription.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.enforcement.VehicleFeeResponse;
import com.seldavan.sdk.iparque.models.vehicles.ColorACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleBrandACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleModelACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface VehicleService {

    /**
     * Because a Callback is the last parameter, Retrofit runs the call asynchronously, and the
     * method has no return value to check.
     */
    @GET("/vehicles/brands/{brandId}")
    void getBrand(
            @Path("brandId") int brandId,
            Callback<VehicleBrandACO> callback
    );

    @GET("/vehicles/models/{modelId}")
    void getModel(
            @Path("modelId") int modelId,
            Callback<VehicleModelACO> callback
    );

    /**
     * Filters brands by state; the primitive state id is always sent, zero included.
     */
    @GET("/vehicles/brands")
    void getBrands(
            @Query("brandStateId") int brandStateId,
            Callback<PaginationResponse<VehicleBrandACO>> callback
    );

    @GET("/vehicles/brands/{brandId}/models")
    void getModelsByBrand(
            @Path("brandId") int brandId,
            Callback<PaginationResponse<VehicleModelACO>> callback
    );

    @GET("/vehicles/colors")
    void getColors(Callback<PaginationResponse<ColorACO>> callback);

    /**
     * The date strings are appended without encoding, so they must already be valid in a URL. The
     * category and state ids are primitives and always sent.
     */
    @GET("/entities/{entityId}/vehicles/fees")
    Observable<PaginationResponse<VehicleFeeResponse>> getFees(
            @Path("entityId") int entityId,
            @Query("categoryId") int categoryId,
            @Query("stateId") int stateId,
            @Query(value = "startDate", encodeValue = false) String startDate,
            @Query(value = "endDate", encodeValue = false) String endDate
    );

}
