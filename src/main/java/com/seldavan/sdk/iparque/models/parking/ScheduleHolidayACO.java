/*
 * Holds a schedule holiday as a day number and month number plus an exploration alias. With no
 * constructor or setter, the fields stay 0 or null unless filled from outside the class.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

public class ScheduleHolidayACO implements IACO {

    private int dayNumber;
    private String explorationAlias;
    private int monthNumber;

    public int getDayNumber() {
        return dayNumber;
    }

    public String getExplorationAlias() {
        return explorationAlias;
    }

    public int getMonthNumber() {
        return monthNumber;
    }
}
