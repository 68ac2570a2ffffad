package com.seldavan.iparque.enforcer.data;

import com.seldavan.sdk.iparque.models.AppReleaseACO;
import com.seldavan.sdk.iparque.models.AppServiceACO;

import java.util.List;

/**
 * EnforcementDeviceValidationResponse
 * <p/>
 * Response to validating an enforcement device -- includes the list of app services and the latest app release information.
 *
 * @see AppServiceACO
 * @see AppReleaseACO
 * @see AppServiceType
 */
public class EnforcementDeviceValidationResponse {
    private List<AppServiceACO> appServices;
    private AppReleaseACO latestAppRelease;

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show through
     * getAppServices. Neither argument is checked for null.
     */
    public EnforcementDeviceValidationResponse(List<AppServiceACO> appServices, AppReleaseACO latestAppRelease) {
        this.appServices = appServices;
        this.latestAppRelease = latestAppRelease;
    }

    public List<AppServiceACO> getAppServices() {
        return this.appServices;
    }

    public AppReleaseACO getLatestAppRelease() {
        return this.latestAppRelease;
    }
}
