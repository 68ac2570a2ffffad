package com.seldavan.sdk.iparque.models.parking;

/**
 * Fee type of a parking.
 */
public class FeeTypeACO {
}
