/*
 * Holds a free interval of a fee as from and to times of day, stored as java.sql.Time, plus an
 * integer period; all three are fixed at construction.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

import java.sql.Time;

public class FeeFreeIntervalACO implements IACO {

    private Time from;
    private Time to;
    private int period;

    public FeeFreeIntervalACO(Time from, Time to, int period) {
        this.from = from;
        this.to = to;
        this.period = period;
    }

    public Time getFrom() {
        return from;
    }

    public int getPeriod() {
        return period;
    }

    public Time getTo() {
        return to;
    }
}
