/*
 * Holds the inputs for opening a parking session from a client parking model. The values come
 * through four setters on a default-constructed instance; unset ints stay 0 and unset references
 * stay null.
 */
package com.seldavan.sdk.iparque.requests.parking;

import org.joda.time.DateTime;

public class CreateParkingForClientRequest {

    private int clientParkingModelId;
    private String licensePlate;
    private int parkingMethodId;
    private DateTime startingDate;

    /**
     * Fills the clientParkingModelId field.
     */
    public void setClientParking(int clientParkingModelId){

        this.clientParkingModelId = clientParkingModelId;
    }

    public void setLicensePlate(String licensePlate){

        this.licensePlate = licensePlate;
    }

    public void setParkingMethodId(int parkingMethodId){

        this.parkingMethodId = parkingMethodId;
    }

    public void setStartingDate(DateTime startingDate){

        this.startingDate = startingDate;
    }
}
