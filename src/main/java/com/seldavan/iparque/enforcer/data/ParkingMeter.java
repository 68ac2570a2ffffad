/*
 * Parking meter with an id, a display number and the id of its street, where equality and hashing
 * use the id alone and toString yields the number.
 */
package com.seldavan.iparque.enforcer.data;

public class ParkingMeter {
    private int id;
    private String number;
    private int streetId;

    public ParkingMeter(int id, String number, int streetId) {
        this.id = id;
        this.number = number;
        this.streetId = streetId;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getStreetId() {
        return streetId;
    }

    @Override
    public String toString() {
        return number;
    }

    @Override
    public boolean equals(Object object) {
        // Two meters with the same id are equal even if their number or streetId differ.
        ParkingMeter other = (ParkingMeter) object;
        return (getId() == other.getId());
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
