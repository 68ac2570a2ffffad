/*
 * Read-only view of a driver's parking session: plate, client, amount, several time points
 * including a tolerance window, and nested fee type, method, type, state and street objects.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.models.location.StreetACO;

import java.util.Date;

/**
 * The class declares no constructor or setters. A new instance therefore has every int at 0 and
 * every Date and nested object at null unless something outside the class fills the fields, such
 * as reflection, so callers should null-check the object getters.
 */
public class DriverParkingACO implements IACO {

    /**
     * amount is an int here, while FeeIntervalACO keeps its amount as a double.
     */
    private int amount;
    private Date beginToleranceDate;
    private int clientId;
    private Date date;
    private Date endToleranceDate;
    private Date endingDate;
    private FeeTypeACO feeType;
    private int id;
    private String licensePlate;
    private Date parkingDate;
    private ParkingMethodACO parkingMethod;
    private ParkingTypeACO parkingType;
    private Date startingDate;
    private ParkingStateACO state;
    private StreetACO street;

    public int getAmount() {
        return amount;
    }

    public Date getBeginToleranceDate() {
        return beginToleranceDate;
    }

    public int getClientId() {
        return clientId;
    }

    public Date getDate() {
        return date;
    }

    public Date getEndToleranceDate() {
        return endToleranceDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public FeeTypeACO getFeeType() {
        return feeType;
    }

    public int getId() {
        return id;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public Date getParkingDate() {
        return parkingDate;
    }

    public ParkingMethodACO getParkingMethod() {
        return parkingMethod;
    }

    public ParkingTypeACO getParkingType() {
        return parkingType;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public ParkingStateACO getState() {
        return state;
    }

    public StreetACO getStreet() {
        return street;
    }
}
