/*
 * Immutable street linked to a CityZoneACO. Like StreetACO, equality and hash depend on the id
 * alone, and toString returns the name so a list of these shows readable labels.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class ZoneStreetACO implements IACO {
    private int id;

    private String name;

    private CityZoneACO zone;

    public ZoneStreetACO(int id, String name, CityZoneACO zone) {
        this.id = id;
        this.name = name;
        this.zone = zone;
    }

    /**
     * Compares only ids after an unchecked cast to ZoneStreetACO, so callers pass only that type;
     * a matching id makes two entries equal even with different names or zones.
     */
    @Override
    public boolean equals(Object o) {
        return ((ZoneStreetACO) o).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CityZoneACO getZone() {
        return zone;
    }

    @Override
    public String toString() {
        return name;
    }
}
