package com.seldavan.iparque.enforcer.data;

/**
 * Country of a licence plate, from the pais table. order is the list position the server gives
 * (column ordering).
 */
public class Country {
    private int id;
    private String name;
    private int order;

    public Country(int id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Only the id is compared, so a copy read back from another query or from stored JSON still
     * finds its entry in a list.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof Country && (((Country) object).getId() == this.id);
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
