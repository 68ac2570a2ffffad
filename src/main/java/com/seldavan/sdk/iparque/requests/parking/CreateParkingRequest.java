/*
 * Holds the full input for creating a paid parking session: vehicle, driver, location, timing,
 * fee, payment method, payment references and benefits. Each field is set through its own setter
 * on a default-constructed instance, and unset fields keep Java defaults (0, 0.0 or null).
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CreateParkingRequest {

    private int appId;
    private ArrayList<BenefitRequestData> benefits;
    private String driverId;
    /**
     * duration is a long and, like the other numeric fields, stays 0 until setDuration is called.
     */
    private long duration;
    private int externalPaymentId;
    private int feeTypeId;
    /**
     * lat and lng are separate doubles, so a location left unset reads as 0.0, 0.0 rather than as
     * absent.
     */
    private double lat;
    private String licensePlate;
    private double lng;
    private int parkingMethodId;
    private int paymentTypeId;
    private DateTime startingDate;
    private String transactionToken;

    public void setAppId(int appId) {

        this.appId = appId;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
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

    public void setFeeTypeId(int feeTypeId){

        this.feeTypeId = feeTypeId;
    }

    public void setLat(double lat) {

        this.lat = lat;
    }

    public void setLicensePlate(String licensePlate){

        this.licensePlate = licensePlate;
    }

    public void setLng(double lng) {

        this.lng = lng;
    }

    public void setParkingMethodId(int parkingMethodId){

        this.parkingMethodId = parkingMethodId;
    }

    public void setPaymentTypeId(int paymentTypeId){

        this.paymentTypeId = paymentTypeId;
    }

    public void setStartingDate(DateTime startingDate){

        this.startingDate = startingDate;
    }

    public void setTransactionToken(String transactionToken) {

        this.transactionToken = transactionToken;
    }
}
