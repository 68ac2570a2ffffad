package com.seldavan.iparque.enforcer.data;

/**
 * Car model of the modeloviatura table. getBrand returns the id of the brand it belongs to.
 * toString gives the name, which is what the lists show.
 */
public class CarModel {
    private int id;
    private String name;
    private int brandId;

    public CarModel(int id, String name, int brandId) {
        this.id = id;
        this.name = name;
        this.brandId = brandId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBrand() {
        return brandId;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
