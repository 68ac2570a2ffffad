/*
 * Immutable map zone with an id and a name, tied to its MapExplorationACO; MapStreetACO holds one
 * of these, forming the street-to-zone-to-exploration chain.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class MapZoneACO implements IACO {

    private MapExplorationACO exploration;

    private int id;

    private String name;

    public MapZoneACO(int id, String name, MapExplorationACO exploration) {
        this.id = id;
        this.name = name;
        this.exploration = exploration;
    }

    public MapExplorationACO getExploration() {
        return exploration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
