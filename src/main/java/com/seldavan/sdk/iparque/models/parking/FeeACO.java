/*
 * Describes a fee by id and name, with one list of charged intervals and one list of free
 * intervals.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

public class FeeACO implements IACO {

    /**
     * No constructor or setter assigns these lists, so they stay null unless filled from outside
     * the class. The getters hand back the stored lists themselves.
     */
    private List<FeeFreeIntervalACO> freeIntervals;
    private int id;
    private List<FeeIntervalACO> intervals;
    private String name;

    public List<FeeFreeIntervalACO> getFreeIntervals() {
        return freeIntervals;
    }

    public int getId() {
        return id;
    }

    public List<FeeIntervalACO> getIntervals() {
        return intervals;
    }

    public String getName() {
        return name;
    }
}
