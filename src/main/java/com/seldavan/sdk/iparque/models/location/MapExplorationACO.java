/*
 * Immutable description of a map exploration: an alias, a name, an integer timezone and a
 * latitude/longitude pair, set once in the constructor and exposed by getters. MapZoneACO refers
 * to it, so a zone on the map reaches these coordinates and the timezone through getExploration.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class MapExplorationACO implements IACO {

    private String alias;

    private String name;

    private int timezone;

    private double latitude;

    private double longitude;

    public MapExplorationACO(String alias, String name, int timezone, double latitude, double longitude) {
        this.alias = alias;
        this.name = name;
        this.timezone = timezone;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAlias() {
        return alias;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getTimezone() {
        return timezone;
    }

}
