/*
 * Mutable record of a vehicle identified by its licence plate. Country, brand, model, colour,
 * category and type are optional, start as null and are filled through setters, and a validated
 * flag starts as false.
 */
package com.seldavan.iparque.enforcer.data;

public class Vehicle {
    private String licensePlate;
    private Country country;
    private CarBrand brand;
    private CarModel model;
    private Color color;
    private CarCategory category;
    private CarType type;

    /**
     * Only setValidated changes this flag, and neither constructor touches it.
     */
    private boolean isValidated = false;

    public Vehicle(String licensePlate) {
        this.licensePlate = licensePlate;
        this.country = null;
        this.brand = null;
        this.model = null;
        this.color = null;
        this.category = null;
        this.type = null;
    }

    /**
     * Same as the single-argument constructor but with the country supplied up front, while the
     * other five descriptive fields still start as null.
     */
    public Vehicle(String licensePlate, Country country) {
        this.licensePlate = licensePlate;
        this.country = country;
        this.brand = null;
        this.model = null;
        this.color = null;
        this.category = null;
        this.type = null;
    }

    public CarBrand getBrand() {
        return brand;
    }

    public CarCategory getCategory() {
        return category;
    }

    public Color getColor() {
        return color;
    }

    public Country getCountry() {
        return country;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public CarModel getModel() {
        return model;
    }

    public CarType getType() {
        return type;
    }

    public boolean isValidated() {
        return isValidated;
    }

    public void setBrand(CarBrand brand) {
        this.brand = brand;
    }

    public void setCategory(CarCategory category) {
        this.category = category;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * The plate can be replaced after construction, so it does not stay fixed for the life of the
     * object.
     */
    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setModel(CarModel model) {
        this.model = model;
    }

    public void setType(CarType type) {
        this.type = type;
    }

    /**
     * Records the flag only, and nothing in this class checks the other fields before marking the
     * vehicle validated.
     */
    public void setValidated(boolean validated) {
        isValidated = validated;
    }
}
