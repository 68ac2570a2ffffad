/*
 * Holds one parking zone record with its numeric id, display name, city id and aggregation zone
 * id; equality and hashing both rest on the id alone.
 */
package com.seldavan.iparque.enforcer.data;

public class Zone {

    private int id;
    private String name;
    private String cityId;
    private int aggregationZoneId;

    public Zone(int id, String name, String city, int aggregationZoneId) {
        this.id = id;
        this.name = name;
        this.cityId = city;
        this.aggregationZoneId = aggregationZoneId;
    }

    @Override
    public boolean equals(Object o) {
        // Two zones with the same id are equal even when their names or cities differ, and
        // hashCode returns that same id so hashed collections agree.
        return ((Zone) o).getId() == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getAggregationZone() {
        return aggregationZoneId;
    }

    public String getCity() {
        return cityId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
