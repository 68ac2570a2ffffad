package com.seldavan.sdk.iparque.models.driver;

/**
 * The driver of an authentication (see AuthenticationResponse).
 */
public class DriverACO {
}
