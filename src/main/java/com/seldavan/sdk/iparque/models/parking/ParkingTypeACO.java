package com.seldavan.sdk.iparque.models.parking;

/**
 * Type of a parking.
 */
public class ParkingTypeACO {
}
