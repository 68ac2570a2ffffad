/*
 * Describes a pending payment transaction, built in one constructor call. Afterwards only appId,
 * externalPaymentId, paymentTypeId and token can change, while driverId and itemTypeId stay fixed.
 */
package com.seldavan.sdk.iparque.requests.payment;

public class PendingTransaction {

    private int appId;
    private int driverId;
    private int externalPaymentId;
    private int itemTypeId;
    private int paymentTypeId;
    private String token;

    /**
     * The parameter order differs from the field order, and five of the arguments are ints, so
     * swapping any two of those still compiles. Pass them as token, driverId, paymentTypeId,
     * itemTypeId, externalPaymentId, appId.
     */
    public PendingTransaction(String token, int driverId, int paymentTypeId, int itemTypeId, int externalPaymentId, int appId) {

        this.token = token;
        this.driverId = driverId;
        this.paymentTypeId = paymentTypeId;
        this.itemTypeId = itemTypeId;
        this.externalPaymentId = externalPaymentId;
        this.appId = appId;
    }

    public int getDriverId() {

        return driverId;
    }

    public void setAppId(int appId) {

        this.appId = appId;
    }

    public void setExternalPaymentId(int externalPaymentId) {

        this.externalPaymentId = externalPaymentId;
    }

    public void setPaymentTypeId(int paymentTypeId) {

        this.paymentTypeId = paymentTypeId;
    }

    public void setToken(String token) {

        this.token = token;
    }
}
