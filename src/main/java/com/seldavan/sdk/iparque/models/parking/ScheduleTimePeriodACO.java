/*
 * Holds a schedule period's start and end as plain, unparsed strings, so any format check falls to
 * the caller.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

public class ScheduleTimePeriodACO implements IACO {

    private String end;
    private String start;

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }
}
