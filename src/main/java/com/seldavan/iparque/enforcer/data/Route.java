/*
 * Named route that holds a list of integers under streets, with toString returning the name.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.List;

public class Route {
    private int id;
    private String name;
    private List<Integer> streets;

    public Route(int id, String name, List<Integer> streets) {
        this.id = id;
        this.name = name;
        // Keeps the caller's list object itself, so later changes to that list show through
        // getStreets.
        this.streets = streets;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getStreets() {
        return streets;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
