package com.seldavan.iparque.enforcer.data;

/**
 * Vehicle type of the tipo_veiculo table. toString gives the name,
 * which is what the spinners show.
 */
public class CarType {
    private int id;
    private String name;

    public CarType(int id, String name) {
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
        return object instanceof CarType && (((CarType) object).getId() == this.id);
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
