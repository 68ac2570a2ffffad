package com.seldavan.sdk.iparque.models.location;

/**
 * Type of a street's map location (see MapStreetLocationACO).
 */
public class MapStreetLocationTypeACO {
}
