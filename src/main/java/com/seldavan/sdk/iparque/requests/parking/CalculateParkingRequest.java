/*
 * Holds the inputs for working out a parking charge, filled one field at a time through setters on
 * a default-constructed instance. A field left unset keeps its Java default: 0 for the ints and
 * duration, null for the strings, the list and startingDate.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalculateParkingRequest {

    private ArrayList<BenefitRequestData> benefits;
    private String driverId;
    private long duration;
    private int feeTypeId;
    private String licensePlate;
    private int parkingMethodId;
    private int paymentTypeId;
    private DateTime startingDate;

    /**
     * Stores the list reference itself, so later changes the caller makes to that list show
     * through here.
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

    public void setFeeTypeId(int feeTypeId){

        this.feeTypeId = feeTypeId;
    }

    public void setLicensePlate(String licensePlate){

        this.licensePlate = licensePlate;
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
}
