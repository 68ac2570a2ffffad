/*
 * Read-only voucher record: ids, allowed and remaining use counts, a float amount, an expiration
 * date and a state id.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.Date;

public class VoucherResponse {

    int allowedUses;
    float amount;
    Date expirationDate;
    int id;
    int merchantId;
    int remainingUses;
    String uid;
    int voucherModelId;
    int voucherStateId;

    public int getAllowedUses() {
        return allowedUses;
    }

    public float getAmount() {
        return amount;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getId() {
        return id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getRemainingUses() {
        return remainingUses;
    }

    /**
     * Returns the uid field despite the getter's name, so callers reading the uid must call
     * getUuid.
     */
    public String getUuid() {
        return uid;
    }

    public int getVoucherModelId() {
        return voucherModelId;
    }

    public int getVoucherStateId() {
        return voucherStateId;
    }

}
