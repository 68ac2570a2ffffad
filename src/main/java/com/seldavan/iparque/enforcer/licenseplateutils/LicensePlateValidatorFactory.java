package com.seldavan.iparque.enforcer.licenseplateutils;

/**
 * Gives the validator for the plates of a country (an id of the pais table).
 */
public class LicensePlateValidatorFactory {

    /**
     * No country has rules of its own, so any plate that is not blank is valid.
     */
    public static ILicensePlateValidator buildValidator(int countryId) {
        return licensePlate -> licensePlate != null && !licensePlate.trim().isEmpty();
    }
}
