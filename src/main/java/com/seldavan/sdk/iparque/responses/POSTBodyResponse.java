/*
 * Body of a POST batch entry: the API version, a success flag and a POSTResponse data object, each
 * with a plain getter and setter.
 */
package com.seldavan.sdk.iparque.responses;

public class POSTBodyResponse {

    private String apiVersion;
    private POSTResponse data;
    private boolean success;

    public String getApiVersion() {
        return apiVersion;
    }

    public POSTResponse getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setData(POSTResponse data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
