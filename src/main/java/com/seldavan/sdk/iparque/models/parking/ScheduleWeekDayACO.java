/*
 * Groups the time periods of one schedule week day, identified by an int weekDay. The list stays
 * null unless filled from outside the class.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

public class ScheduleWeekDayACO implements IACO{

    private List<ScheduleTimePeriodACO> periods;
    private int weekDay;

    public List<ScheduleTimePeriodACO> getPeriods() {
        return periods;
    }

    public int getWeekDay() {
        return weekDay;
    }
}
