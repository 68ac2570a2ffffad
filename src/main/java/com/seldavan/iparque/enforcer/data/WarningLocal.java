/*
 * Location of a warning: city, zone, sector and street as strings, a numeric spot and a port
 * number kept as a string, all set by the constructor.
 */
package com.seldavan.iparque.enforcer.data;

public class WarningLocal {
    private String city;
    private String zone;
    private String sector;
    private String street;
    /**
     * The spot is an int while portNumber stays a string, so the two are not interchangeable.
     */
    private int spot;
    private String portNumber;

    public WarningLocal(String city, String zone, String sector, String street, int spot, String portNumber) {
        this.city = city;
        this.zone = zone;
        this.sector = sector;
        this.street = street;
        this.spot = spot;
        this.portNumber = portNumber;
    }

    public String getCity() {
        return city;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public String getSector() {
        return sector;
    }

    public int getSpot() {
        return spot;
    }

    public String getStreet() {
        return street;
    }

    public String getZone() {
        return zone;
    }
}
