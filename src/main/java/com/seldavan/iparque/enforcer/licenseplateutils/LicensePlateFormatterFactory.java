package com.seldavan.iparque.enforcer.licenseplateutils;

/**
 * Gives the formatter for the plates of a country (an id of the pais table).
 */
public class LicensePlateFormatterFactory {

    /**
     * No country has a format of its own, so every plate is shown as it was entered.
     */
    public static ILicensePlateFormatter buildFormatter(int countryId) {
        return licensePlate -> licensePlate;
    }
}
