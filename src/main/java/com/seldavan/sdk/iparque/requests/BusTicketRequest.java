/*
 * Collects a ticket's date and time, payment method id and price paid. The setters return this so
 * they chain, and there are no getters to read the values back.
 */
package com.seldavan.sdk.iparque.requests;

import java.util.Date;

public class BusTicketRequest {
    private Date dateTime;
    private int paymentMethodId;
    private int pricePaid;

    public BusTicketRequest setDateTime(Date dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public BusTicketRequest setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
        return this;
    }

    public BusTicketRequest setPricePaid(int pricePaid) {
        this.pricePaid = pricePaid;
        return this;
    }
}
