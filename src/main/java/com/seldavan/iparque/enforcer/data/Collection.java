/*
 * Fixed record of one collection tied to a parking meter id: every value is passed to the
 * constructor once and read back only through getters, since no setter is declared.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.Date;

public class Collection {

    private double amount;
    private int collect;
    private Date date;
    private int id;
    private String observations;
    private int parkingMeterId;
    private int totalTickets;
    private int totalTime;

    /**
     * Arguments come in a different order from the field declarations (parkingMeterId second,
     * observations last), so positional callers must match this signature exactly; the Date
     * reference is stored as given, not copied.
     */
    public Collection(int id,
                      int parkingMeterId,
                      double amount,
                      int collect,
                      Date date,
                      int totalTickets,
                      int totalTime,
                      String observations) {

        this.id = id;
        this.parkingMeterId = parkingMeterId;
        this.amount = amount;
        this.collect = collect;
        this.date = date;
        this.totalTickets = totalTickets;
        this.totalTime = totalTime;
        this.observations = observations;
    }

    public double getAmount() {
        return amount;
    }

    public int getCollect() {
        return collect;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getObservations() {
        return observations;
    }

    public int getParkingMeterId() {
        return parkingMeterId;
    }

    public int getTotalTickets() {
        return totalTickets;
    }

    public int getTotalTime() {
        return totalTime;
    }
}
