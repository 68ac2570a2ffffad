/*
 * Describes one charged interval of a fee: integer from and to bounds, the amount as a double, and
 * an id for how the fee is calculated.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

public class FeeIntervalACO implements IACO {

    private double amount;
    private int feeCalculationTypeId;
    private int from;
    private int to;

    /**
     * Parameters come in the order from, to, amount, calculation type id, which differs from the
     * field declaration order, so positional callers must follow this signature.
     */
    public FeeIntervalACO(int from, int to,double amount, int feeCalculationTypeId) {
        this.from = from;
        this.to = to;
        this.amount = amount;
        this.feeCalculationTypeId = feeCalculationTypeId;
    }

    public double getAmount() {
        return amount;
    }

    public int getFeeCalculationTypeId() {
        return feeCalculationTypeId;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
