/*
 * Holds the payment data to apply to a parking session: app, driver, parking method, payment type
 * and transaction token. Each value is set through its own setter on a default-constructed
 * instance.
 */
package com.seldavan.sdk.iparque.requests.parking;

public class UpdateParkingPaymentRequest {

    private int appId;
    private String driverId;
    /**
     * Unset int fields read 0 and unset strings read null.
     */
    private int parkingMethodId;
    private int paymentTypeId;
    private String transactionToken;

    public void setAppId(int appId){

        this.appId = appId;
    }

    public void setDriverId(String driverId){

        this.driverId = driverId;
    }

    public void setParkingMethodId(int parkingMethodId) {

        this.parkingMethodId = parkingMethodId;
    }

    public void setPaymentTypeId(int paymentTypeId) {

        this.paymentTypeId = paymentTypeId;
    }

    public void setTransactionToken(String transactionToken){

        this.transactionToken = transactionToken;
    }
}
