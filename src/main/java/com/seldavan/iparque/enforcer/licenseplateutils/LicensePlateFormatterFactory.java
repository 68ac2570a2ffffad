package com.seldavan.iparque.enforcer.licenseplateutils;

import com.seldavan.iparque.enforcer.fragments.SaveDocumentFragment;

import java.util.Locale;

/**
 * Gives the formatter for the plates of a country (an id of the pais table).
 */
public class LicensePlateFormatterFactory {

    /**
     * A Portuguese plate is shown in capitals with its pairs joined by dashes (AA-00-AA), unless it
     * doesn't follow Portugal's pattern; other countries' plates are shown as they were entered.
     */
    public static ILicensePlateFormatter buildFormatter(int countryId) {
        if (countryId == SaveDocumentFragment.COUNTRY_PORTUGAL_ID) {
            ILicensePlateValidator validator = LicensePlateValidatorFactory.buildValidator(countryId);
            return licensePlate -> {
                if (!validator.isValid(licensePlate)) {
                    return licensePlate;
                }
                String plate = licensePlate.replace("-", "").toUpperCase(Locale.ROOT);
                return plate.substring(0, 2) + "-" + plate.substring(2, 4) + "-" + plate.substring(4);
            };
        }
        return licensePlate -> licensePlate;
    }
}
