/*
 * Holds the uid and a "more" string returned when a voucher is generated. The fields are
 * protected, so subclasses can set them.
 */
package com.seldavan.sdk.iparque.responses;

public class VoucherGenerateResponse{

    protected String more;
    protected String uid;

    public String getMore() {
        return more;
    }

    public String getUid() {
        return uid;
    }
}
