/*
 * Same shape as BatchResponse, but the body is a parsed POSTBodyResponse instead of a raw string.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.ArrayList;
import java.util.List;

public class POSTBatchResponse {

    private POSTBodyResponse body;
    private int code;
    /**
     * Starts as an empty raw list, so getHeaders does not return null unless setHeaders(null)
     * replaced it.
     */
    private List<BatchHeaders> headers = new ArrayList();

    public POSTBodyResponse getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public List<BatchHeaders> getHeaders() {
        return headers;
    }

    public void setBody(POSTBodyResponse body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeaders(List<BatchHeaders> headers) {
        this.headers = headers;
    }
}
