package com.seldavan.sdk.iparque.models.location;

/**
 * Zone of a street (see StreetACO).
 */
public class ZoneACO {
}
