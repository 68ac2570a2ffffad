/*
 * Holds one error's code and message; the message is read through getMessage but written through
 * setMsg.
 */
package com.seldavan.sdk.iparque.responses;

public class ErrorCodeResponse {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
