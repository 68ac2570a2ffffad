/*
 * Mutable holder for one notice: number, place, license plate, date, state and state id,
 * infraction text, amount, payable flag and an optional CancellationPayment. The twelve-argument
 * constructor fills all but stateId and cancellationPayment and sets stateId to an empty string;
 * the thirteen-argument one delegates to it and then replaces stateId. Only setCancellationPayment
 * returns this; the other setters return void.
 */
package com.seldavan.sdk.iparque.models;

import com.seldavan.sdk.iparque.models.notice.CancellationPayment;

import java.util.Date;

import javax.annotation.Nullable;

public class NoticeACO implements IACO {

    private int id;
    private String number;
    private String city;
    private String street;
    private String zone;
    private String licensePlate;
    private Date date;
    private String state;
    /**
     * No setter exists, so only constructors set it: it is null after the no-argument constructor
     * and empty after the twelve-argument one.
     */
    private String stateId;
    private String infraction;
    private String infringedStandards;
    /**
     * Stored as float, so decimal amounts such as 0.1 are kept only approximately.
     */
    private float amount;
    private boolean payable;
    /**
     * Set only through setCancellationPayment and null otherwise, hence the Nullable getter.
     */
    private CancellationPayment cancellationPayment;


    /**
     * Leaves every reference null and every number at zero or false, including stateId, which
     * stays null.
     */
    public NoticeACO() {
    }

    public NoticeACO(int id, String number, String city, String street, String zone, String licensePlate, Date date, String state, String infraction, String infringedStandards, float amount, boolean payable) {
        this.id = id;
        this.number = number;
        this.city = city;
        this.street = street;
        this.zone = zone;
        this.licensePlate = licensePlate;
        this.date = date;
        this.state = state;
        this.infraction = infraction;
        this.infringedStandards = infringedStandards;
        this.amount = amount;
        this.payable = payable;
        this.stateId = "";
    }

    public NoticeACO(int id, String number, String city, String street, String zone, String licensePlate, Date date, String state, String infraction, String infringedStandards, float amount, boolean payable, String stateId) {
        this(id, number, city, street, zone, licensePlate, date, state, infraction, infringedStandards, amount, payable);
        // Runs after the delegated call has set stateId to empty, so the passed value, even null,
        // replaces it.
        this.stateId = stateId;
    }

    public float getAmount() {
        return amount;
    }

    @Nullable
    public CancellationPayment getCancellationPayment() {
        return cancellationPayment;
    }

    public String getCity() {
        return city;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getInfraction() {
        return infraction;
    }

    public String getInfringedStandards() {
        return infringedStandards;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getNumber() {
        return number;
    }

    public String getState() {
        return state;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStreet() {
        return street;
    }

    public String getZone() {
        return zone;
    }

    public boolean isPayable() {
        return payable;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Returns this, unlike the void setters, so it can follow construction in one expression, e.g.
     * new NoticeACO(...).setCancellationPayment(p).
     */
    public NoticeACO setCancellationPayment(CancellationPayment cancellationPayment) {
        this.cancellationPayment = cancellationPayment;
        return this;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfraction(String infraction) {
        this.infraction = infraction;
    }

    public void setInfringedStandards(String infringedStandards) {
        this.infringedStandards = infringedStandards;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
