/*
 * Holds the input for renewing a parking session: driver, duration, parking method, payment type,
 * benefits and payment references, filled through setters on a default-constructed instance. It
 * has no fields for a license plate, starting date, fee type or coordinates.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

public class RenewParkingRequest {

    private int appId;
    private ArrayList<BenefitRequestData> benefits;
    private String driverId;
    /**
     * If left unset, duration, appId and externalPaymentId stay 0, and transactionToken and
     * benefits stay null.
     */
    private long duration;
    private int externalPaymentId;
    private int parkingMethodId;
    private int paymentTypeId;
    private String transactionToken;

    public void setAppId(int appId) {

        this.appId = appId;
    }

    public void setBenefits(ArrayList<BenefitRequestData> benefits){

        this.benefits = benefits;
    }

    public void setDriverId(String driverId){

        this.driverId = driverId;
    }

    public void setDuration(long duration){

        this.duration = duration;
    }

    public void setExternalPaymentId(int externalPaymentId) {

        this.externalPaymentId = externalPaymentId;
    }

    public void setParkingMethodId(int parkingMethodId){

        this.parkingMethodId = parkingMethodId;
    }

    public void setPaymentTypeId(int paymentTypeId){

        this.paymentTypeId = paymentTypeId;
    }

    public void setTransactionToken(String transactionToken) {

        this.transactionToken = transactionToken;
    }
}
