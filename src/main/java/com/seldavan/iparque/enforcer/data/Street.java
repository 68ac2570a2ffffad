/*
 * Street with a name, a zone id, a city id and begin and end spot numbers, where equality and
 * hashing use the id only and toString gives the name.
 */
package com.seldavan.iparque.enforcer.data;

public class Street {
    private int id;
    private String name;
    private int zoneId;
    private String cityId;

    private int beginSpot;
    private int endSpot;

    /**
     * The beginPortNumber and endPortNumber arguments are stored as beginSpot and endSpot.
     */
    public Street(int id, String name, int zoneId, String cityId, int beginPortNumber, int endPortNumber) {
        this.id = id;
        this.name = name;
        this.zoneId = zoneId;
        this.cityId = cityId;

        this.beginSpot = beginPortNumber;
        this.endSpot = endPortNumber;
    }

    public int getBeginSpot() {
        return this.beginSpot;
    }

    public String getCity() {
        return this.cityId;
    }

    public int getEndSpot() {
        return this.endSpot;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getZone() {
        return this.zoneId;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object object) {
        // Returns false for null or for any other type before the cast below is reached.
        if (!(object instanceof Street)) {
            return false;
        }
        Street other = (Street) object;
        return (getId() == other.getId());
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
