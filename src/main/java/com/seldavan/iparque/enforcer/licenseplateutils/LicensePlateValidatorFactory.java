package com.seldavan.iparque.enforcer.licenseplateutils;

import com.seldavan.iparque.enforcer.fragments.SaveDocumentFragment;

import java.util.regex.Pattern;

/**
 * Gives the validator for the plates of a country (an id of the pais table).
 */
public class LicensePlateValidatorFactory {

    /**
     * A Portuguese plate: three pairs of letters or digits, as AA-00-00, 00-00-AA, 00-AA-00 or
     * AA-00-AA, with or without the dashes, in any case.
     */
    private static final Pattern PORTUGUESE_LICENSE_PLATE = Pattern.compile(
            "[A-Z]{2}-?\\d{2}-?\\d{2}|\\d{2}-?\\d{2}-?[A-Z]{2}|\\d{2}-?[A-Z]{2}-?\\d{2}|[A-Z]{2}-?\\d{2}-?[A-Z]{2}",
            Pattern.CASE_INSENSITIVE);

    /**
     * Portugal's plates follow its pattern; other countries have no rules of their own, so any
     * plate that is not blank is valid.
     */
    public static ILicensePlateValidator buildValidator(int countryId) {
        if (countryId == SaveDocumentFragment.COUNTRY_PORTUGAL_ID) {
            return licensePlate -> licensePlate != null && PORTUGUESE_LICENSE_PLATE.matcher(licensePlate).matches();
        }
        return licensePlate -> licensePlate != null && !licensePlate.trim().isEmpty();
    }
}
