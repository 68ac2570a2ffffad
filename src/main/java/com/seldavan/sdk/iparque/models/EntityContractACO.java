package com.seldavan.sdk.iparque.models;

/**
 * A contract of a driver's entity (see DriverEntityACO).
 */
public class EntityContractACO {
}
