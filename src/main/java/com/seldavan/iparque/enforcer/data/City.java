package com.seldavan.iparque.enforcer.data;

/**
 * City (exploration) of the exploracoes table. The id is the city code, a String, kept exactly as
 * given; it is what the server calls sigla.
 */
public class City {
    private String id;
    private String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the id is compared, so a city read back from another query or from stored JSON still
     * finds its entry in a list.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof City && id != null && id.equals(((City) object).getId());
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
