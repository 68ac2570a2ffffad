package com.seldavan.sdk.iparque.models.location;

/**
 * The city of a zones load (see LoadExplorationZonesResponse).
 */
public class CityACO {
}
