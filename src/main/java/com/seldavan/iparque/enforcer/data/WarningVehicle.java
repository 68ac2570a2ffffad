/*
 * Holds the vehicle of a warning as seven strings, all set once in the constructor and only read
 * through getters afterwards. No value is checked or converted, so each one is whatever text was
 * given, null included.
 */
package com.seldavan.iparque.enforcer.data;

/**
 * Vehicle of a warning as the server describes it: every field is display text.
 */
public class WarningVehicle {
    private String licensePlate;
    private String country;
    private String brand;
    private String model;
    private String color;
    private String category;
    private String type;

    /**
     * Arguments follow the field order: plate, country, brand, model, colour, category, type. All
     * are String, so swapping two still compiles.
     */
    public WarningVehicle(String licensePlate, String country, String brand, String model,
                          String color, String category, String type) {
        this.licensePlate = licensePlate;
        this.country = country;
        this.brand = brand;
        this.model = model;
        this.color = color;
        this.category = category;
        this.type = type;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getCountry() {
        return country;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getColor() {
        return color;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }
}
