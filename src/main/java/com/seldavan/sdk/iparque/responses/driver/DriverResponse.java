package com.seldavan.sdk.iparque.responses.driver;

/**
 * Base of the driver answers (see LoginResponse).
 */
public class DriverResponse {
}
