/*
 * Holds the input for starting a parking session without any duration or payment fields: vehicle,
 * driver, fee type, parking method, start time, coordinates and benefits. Values arrive through
 * setters on a default-constructed instance.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class StartParkingRequest {

    private ArrayList<BenefitRequestData> benefits;
    private String driverId;
    private int feeTypeId;
    private double lat;
    private String licensePlate;
    private double lng;
    private int parkingMethodId;
    private DateTime startingDate;

    public void setDriverId(String driverId){

        this.driverId = driverId;
    }

    public void setFeeTypeId(int feeTypeId){

        this.feeTypeId = feeTypeId;
    }

    public void setLat(double lat){

        this.lat = lat;
    }

    public void setLicensePlate(String licensePlate){

        this.licensePlate = licensePlate;
    }

    public void setLng(double lng){

        this.lng = lng;
    }

    /**
     * This setter is named differently from the field it fills: it writes benefits and keeps the
     * caller's list reference.
     */
    public void setParkingBenefits(ArrayList<BenefitRequestData> benefits){

        this.benefits = benefits;
    }

    public void setParkingMethodId(int parkingMethodId){

        this.parkingMethodId = parkingMethodId;
    }

    public void setStartingDate(DateTime startingDate){

        this.startingDate = startingDate;
    }
}
