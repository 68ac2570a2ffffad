package com.seldavan.iparque.enforcer.data;

/**
 * State of the parking meters of a street, from the estado_parcometro table. Also read from the
 * enforced street JSON (keys id and name). toString gives the name.
 */
public class ParkingMeterState {
    private int id;
    private String name;

    public ParkingMeterState(int id, String name) {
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
