package com.seldavan.sdk.iparque.models.vehicles;

/**
 * A vehicle brand.
 */
public class VehicleBrandACO {
}
