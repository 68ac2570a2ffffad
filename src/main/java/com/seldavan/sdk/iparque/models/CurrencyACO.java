package com.seldavan.sdk.iparque.models;

/**
 * Balance of a driver's entity (see DriverEntityACO).
 */
public class CurrencyACO {
}
