package com.seldavan.sdk.iparque.models.location;

/**
 * The country of a driver (see DriverInformationResponse).
 */
public class CountryACO {
}
