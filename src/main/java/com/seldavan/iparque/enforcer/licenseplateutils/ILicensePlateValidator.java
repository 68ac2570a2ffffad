package com.seldavan.iparque.enforcer.licenseplateutils;

/**
 * Tells whether a licence plate is a valid plate of its country.
 */
public interface ILicensePlateValidator {
    boolean isValid(String licensePlate);
}
