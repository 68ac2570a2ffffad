/*
 * Describes a street holiday by id, day, month, description and exploration alias.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * No constructor or setter assigns the fields, so day, month and holidayId read 0 and the strings
 * read null unless filled from outside the class.
 */
public class StreetHolidayACO implements IACO {

    private int day;
    private String description;
    private String explorationAlias;
    private int holidayId;
    private int month;

    public int getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public String getExplorationAlias() {
        return explorationAlias;
    }

    public int getHolidayId() {
        return holidayId;
    }

    public int getMonth() {
        return month;
    }
}
