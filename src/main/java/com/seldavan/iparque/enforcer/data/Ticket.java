/*
 * Ticket with an id, start and end time strings and an amount, created only through TicketBuilder
 * and exposing getters only.
 */
package com.seldavan.iparque.enforcer.data;

public class Ticket {
    private int mId;
    private String mStartTime;
    private String mEndTime;
    private double mAmount;

    /**
     * Copies whatever the builder holds, so unset fields give id 0, null times and amount 0.0.
     */
    private Ticket(TicketBuilder ticketBuilder) {
        this.mId = ticketBuilder.mId;
        this.mStartTime = ticketBuilder.mStartTime;
        this.mEndTime = ticketBuilder.mEndTime;
        this.mAmount = ticketBuilder.mAmount;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getId() {
        return mId;
    }

    public String getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        // Produces a readable form such as Ticket{id='7', startTime='10:00', endTime='11:00',
        // amount=1.5}, and a null time prints as null.
        return "Ticket{" +
                "id='" + mId + '\'' +
                ", startTime='" + mStartTime + '\'' +
                ", endTime='" + mEndTime + '\'' +
                ", amount=" + mAmount +
                '}';
    }

    public static class TicketBuilder {
        private int mId;
        private String mStartTime;
        private String mEndTime;
        private double mAmount;

        public TicketBuilder() {
        }

        /**
         * Each call makes a new Ticket from the builder's current values, so one builder can
         * produce several tickets.
         */
        public Ticket createTicket() {
            return new Ticket(this);
        }

        public TicketBuilder amount(double amount) {
            this.mAmount = amount;
            return this;
        }

        public TicketBuilder endTime(String endTime) {
            this.mEndTime = endTime;
            return this;
        }

        public TicketBuilder id(int id) {
            this.mId = id;
            return this;
        }

        public TicketBuilder startTime(String startTime) {
            this.mStartTime = startTime;
            return this;
        }
    }
}
