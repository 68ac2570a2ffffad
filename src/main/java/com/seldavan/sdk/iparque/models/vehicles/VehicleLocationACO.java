package com.seldavan.sdk.iparque.models.vehicles;

/**
 * Where a parked vehicle is (see LoadParkingResponse).
 */
public class VehicleLocationACO {
}
