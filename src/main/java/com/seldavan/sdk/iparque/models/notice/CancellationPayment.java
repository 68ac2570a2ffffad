/*
 * Describes a cancellation payment as an amount, whether it can still be paid, and the deadline
 * for paying it. Its setters return this, so several values can be chained on one instance.
 */
package com.seldavan.sdk.iparque.models.notice;

import java.util.Date;

public class CancellationPayment {

    /**
     * With no constructor declared, a new instance starts with amount 0.0, payable false and
     * payableUntil null until they are set.
     */
    private float amount;

    private boolean payable;
    private Date payableUntil;

    public float getAmount() {
        return amount;
    }

    public Date getPayableUntil() {
        return payableUntil;
    }

    public boolean isPayable() {
        return payable;
    }

    public CancellationPayment setAmount(float amount) {
        this.amount = amount;
        return this;
    }

    public CancellationPayment setPayable(boolean payable) {
        this.payable = payable;
        return this;
    }

    public CancellationPayment setPayableUntil(Date payableUntil) {
        this.payableUntil = payableUntil;
        return this;
    }
}
