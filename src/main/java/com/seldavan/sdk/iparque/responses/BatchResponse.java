/*
 * Holds one entry of a batch reply as a raw string body, an integer code and a list of
 * BatchHeaders.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.ArrayList;
import java.util.List;

public class BatchResponse {

    private String body;
    private int code;
    /**
     * Starts as an empty raw ArrayList, so getHeaders returns a list rather than null unless
     * setHeaders(null) is called.
     */
    private List<BatchHeaders> headers = new ArrayList();

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public List<BatchHeaders> getHeaders() {
        return headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeaders(List<BatchHeaders> headers) {
        this.headers = headers;
    }
}
