/*
 * Immutable street with an id, a name and a ZoneACO. Equality and hashing use only the id, and
 * toString gives the name for display.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class StreetACO implements IACO {

    private int id;

    private String name;

    private ZoneACO zone;

    public StreetACO(int id, String name, ZoneACO zone) {
        this.id = id;
        this.name = name;
        this.zone = zone;
    }


    /**
     * The argument is cast to StreetACO unchecked, so only streets should be compared; streets
     * with id 4 named "A" and "B" are equal.
     */
    @Override
    public boolean equals(Object o) {
        return ((StreetACO) o).getId() == id;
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

    public ZoneACO getZone() {
        return zone;
    }


    @Override
    public String toString() {
        return name;
    }

}
