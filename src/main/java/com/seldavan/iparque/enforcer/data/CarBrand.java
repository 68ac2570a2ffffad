package com.seldavan.iparque.enforcer.data;

/**
 * Car brand of the marcaviatura table. toString gives the name, which is what the lists show.
 */
public class CarBrand {
    private int id;
    private String name;

    public CarBrand(int id, String name) {
        this.id = id;
        this.name = name;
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
