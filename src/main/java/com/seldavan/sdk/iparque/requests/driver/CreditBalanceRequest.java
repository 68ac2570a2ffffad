/*
 * Holds the data for crediting a driver's balance: a token, a driver id, a payment type id, an
 * amount, a Joda DateTime for the transaction, an external payment id and an app id. The
 * constructor takes all seven values. The setters replace them one at a time but return nothing,
 * so they cannot be chained, and only the driver id has a getter.
 */
package com.seldavan.sdk.iparque.requests.driver;

import org.joda.time.DateTime;

public class CreditBalanceRequest {
    private String token;
    private int driverId;
    private int paymentTypeId;
    private int amount;
    private DateTime transactionDate;
    private int externalPaymentId;
    private int appId;

    public CreditBalanceRequest(String token, int driverId, int paymentTypeId, int amount, DateTime transactionDate, int externalPaymentId, int appId) {
        this.token = token;
        this.driverId = driverId;
        this.paymentTypeId = paymentTypeId;
        this.amount = amount;
        this.transactionDate = transactionDate;
        this.externalPaymentId = externalPaymentId;
        this.appId = appId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public void setTransactionDate(DateTime transactionDate) {
        this.transactionDate = transactionDate;
    }
}
