/*
 * Carries an API failure reply: version, code, timestamp, message, success flag and a list of
 * ApiError entries. Some setters return the instance for chaining and others return void, so a
 * chain must stop before setCode, setErrors or setMsg.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.Date;
import java.util.List;

public class ApiErrorResponse {

    private String apiVersion;
    private String code;
    private Date date;
    private List<ApiError> errors;
    private String msg;
    private boolean success;

    public String getApiVersion() {
        return apiVersion;
    }

    public String getCode() {
        return code;
    }

    public Date getDate() {
        return date;
    }

    public List<ApiError> getErrors() {
        return errors;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ApiErrorResponse setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    /**
     * Returns void, unlike setApiVersion, setDate and setSuccess, so it cannot sit inside a
     * chained call.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public ApiErrorResponse setDate(Date date) {
        this.date = date;
        return this;
    }

    public void setErrors(List<ApiError> errors) {
        this.errors = errors;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ApiErrorResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
