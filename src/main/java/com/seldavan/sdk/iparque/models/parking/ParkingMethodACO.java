package com.seldavan.sdk.iparque.models.parking;

/**
 * Method of a parking.
 */
public class ParkingMethodACO {
}
