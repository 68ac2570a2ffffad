/*
 * Holds the values of a collection record as a mutable input object for a save task: an id, the
 * parking meter identifier, an amount, a collect value, ticket and time totals, and free-text
 * observations. Each getter returns exactly what its setter last stored, with no validation or
 * conversion.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Basic implementation for ISaveCollectionTaskData.
 */
public class SaveCollectionTaskData implements ISaveCollectionTaskData {
    private int id;
    private String parkingMeter;
    private double amount;
    private int collect;
    private int totalTickets;
    private int totalTime;
    private String observations;

    /**
     * Starts every field at zero or an empty string so no getter returns null before the setters
     * run; a null later passed to setParkingMeter or setObservations is stored and returned as
     * null.
     */
    public SaveCollectionTaskData() {
        id = 0;
        parkingMeter = "";
        amount = 0;
        collect = 0;
        totalTickets = 0;
        totalTime = 0;
        observations = "";
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public int getCollect() {
        return collect;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getObservations() {
        return observations;
    }

    @Override
    public String getParkingMeter() {
        return parkingMeter;
    }

    @Override
    public int getTotalTickets() {
        return totalTickets;
    }

    @Override
    public int getTotalTime() {
        return totalTime;
    }

    @Override
    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public void setCollect(int collect) {
        this.collect = collect;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setObservations(String observations) {
        this.observations = observations;
    }

    @Override
    public void setParkingMeter(String parkingMeter) {
        this.parkingMeter = parkingMeter;
    }

    @Override
    public void setTotalTickets(int totalTickets) {
        this.totalTickets = totalTickets;
    }

    @Override
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
