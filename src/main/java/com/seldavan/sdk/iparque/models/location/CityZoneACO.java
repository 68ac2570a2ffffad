package com.seldavan.sdk.iparque.models.location;

/**
 * Zone of a street (see ZoneStreetACO, StreetSectionACO).
 */
public class CityZoneACO {
}
