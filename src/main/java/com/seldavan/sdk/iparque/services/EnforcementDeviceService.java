package com.seldavan.sdk.iparque.services;

import com.seldavan.iparque.enforcer.data.EnforcementDeviceValidationResponse;
import com.seldavan.sdk.iparque.requests.enforcement.device.EnforcementDeviceActivationRequest;
import com.seldavan.sdk.iparque.responses.enforcement.device.EnforcementDeviceActivationResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface EnforcementDeviceService {

    /**
     * Called before any entity is known; the answer names the entity of the activation code.
     */
    @POST("/enforcement/devices/activation")
    Observable<EnforcementDeviceActivationResponse> activate(
            @Body EnforcementDeviceActivationRequest request);

    /**
     * Answers the services (SOAP, print, picture upload) the device works with, and the latest
     * app release.
     */
    @GET("/entities/{entityId}/enforcement/devices/{deviceId}/validation")
    Observable<EnforcementDeviceValidationResponse> validate(
            @Path("entityId") int entityId,
            @Path("deviceId") String deviceId);
}
