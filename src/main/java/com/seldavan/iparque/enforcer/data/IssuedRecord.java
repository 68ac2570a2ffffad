/*
 * Fixed record of one issued item, with a number, license plate, amount, street, infraction text
 * and date; values are set once in the constructor and only read afterwards.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.Date;

public class IssuedRecord {

    private double amount;
    private Date date;
    private int id;
    private String infraction;
    private String licensePlate;
    private String number;
    private String street;

    /**
     * Parameter order differs from field order, with number and licensePlate before amount. Street
     * and infraction are plain strings, not the Infraction type, and date is kept by reference.
     */
    public IssuedRecord(int id,
                        String number,
                        String licensePlate,
                        double amount,
                        String street,
                        String infraction,
                        Date date) {

        this.id = id;
        this.number = number;
        this.licensePlate = licensePlate;
        this.amount = amount;
        this.street = street;
        this.infraction = infraction;
        this.date = date;
    }

    public double getAmount() {
        return amount;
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

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getNumber() {
        return number;
    }

    public String getStreet() {
        return street;
    }
}
