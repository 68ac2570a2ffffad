package com.seldavan.iparque.enforcer.data;

/**
 * Where on the street the vehicle stands, from the local_arruamento table. toString gives the
 * name, which is what the spinner shows.
 */
public class StreetLayoutLocation {
    private int id;
    private String name;

    public StreetLayoutLocation(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the id is compared, so a copy read back from another query or from stored JSON still
     * finds its entry in a list.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof StreetLayoutLocation && (((StreetLayoutLocation) object).getId() == this.id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
