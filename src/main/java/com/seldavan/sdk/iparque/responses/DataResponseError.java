/*
 * Error reply holding a code, a message and a list of ApiError entries, exposed through the
 * ErrorDataResponse type. Every setter returns the instance for chaining.
 */
package com.seldavan.sdk.iparque.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponseError implements ErrorDataResponse {

    /**
     * Fields are package-private, so classes in this package can read and write them directly,
     * without the accessors.
     */
    @SerializedName("code")
    String code;
    @SerializedName("errors")
    List<ApiError> errors;
    @SerializedName("msg")
    String msg;

    public String getCode() {
        return code;
    }

    public List<ApiError> getErrors() {
        return errors;
    }

    public String getMsg() {
        return msg;
    }

    public DataResponseError setCode(String code) {
        this.code = code;
        return this;
    }

    public DataResponseError setErrors(List<ApiError> errors) {
        this.errors = errors;
        return this;
    }

    public DataResponseError setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
