/*
 * Warning record holding an id, number, state string, supervisor, supervisor id and date, plus
 * nested parts for the infraction, location, vehicle and ratification. All values arrive through
 * WarningBuilder, whose chained setters can be called in any order before createWarning copies
 * them into a new Warning. No field is checked or required, so any part left unset is null, or 0
 * for the id.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.Date;

public class Warning {
    private int id;
    private String number;
    private String state;
    private String supervisorId;
    private String supervisor;
    /**
     * A java.util.Date is mutable and is stored as passed, so changes made through the builder's
     * argument or through getDate affect this warning.
     */
    private Date date;

    private WarningInfraction infraction;
    private WarningLocal local;
    private WarningVehicle vehicle;
    /**
     * Stays null when the builder never received a ratification.
     */
    private WarningRatification ratification;

    private Warning(WarningBuilder warningBuilder) {
        this.id = warningBuilder.mId;
        this.number = warningBuilder.mNumber;
        this.state = warningBuilder.mState;
        this.supervisorId = warningBuilder.mSupervisorId;
        this.supervisor = warningBuilder.mSupervisor;
        this.date = warningBuilder.mDate;

        this.infraction = warningBuilder.mInfraction;
        this.local = warningBuilder.mLocal;
        this.vehicle = warningBuilder.mVehicle;
        this.ratification = warningBuilder.mRatification;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public WarningInfraction getInfraction() {
        return infraction;
    }

    public WarningLocal getLocal() {
        return local;
    }

    public String getNumber() {
        return number;
    }

    public WarningRatification getRatification() {
        return ratification;
    }

    public String getState() {
        return state;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public WarningVehicle getVehicle() {
        return vehicle;
    }

    public static class WarningBuilder {
        private int mId;
        private String mNumber;
        private String mState;
        private String mSupervisorId;
        private String mSupervisor;
        private Date mDate;

        private WarningInfraction mInfraction;
        private WarningLocal mLocal;
        private WarningVehicle mVehicle;
        private WarningRatification mRatification;

        public WarningBuilder() {
        }

        /**
         * Each call builds a fresh Warning from the current builder values, so one builder can be
         * reused after changing a few fields.
         */
        public Warning createWarning() {
            return new Warning(this);
        }

        public WarningBuilder date(Date date) {
            this.mDate = date;
            return this;
        }

        public WarningBuilder id(int id) {
            this.mId = id;
            return this;
        }

        /**
         * Takes the infraction part as a whole, and WarningInfraction fixes its own values at
         * construction.
         */
        public WarningBuilder infraction(WarningInfraction infraction) {
            this.mInfraction = infraction;
            return this;
        }

        public WarningBuilder local(WarningLocal local) {
            this.mLocal = local;
            return this;
        }

        public WarningBuilder number(String number) {
            this.mNumber = number;
            return this;
        }

        public WarningBuilder ratification(WarningRatification ratification) {
            this.mRatification = ratification;
            return this;
        }

        public WarningBuilder state(String state) {
            this.mState = state;
            return this;
        }

        public WarningBuilder supervisor(String supervisor) {
            this.mSupervisor = supervisor;
            return this;
        }

        /**
         * Sets the supervisor id, which is kept separately from the supervisor string set by
         * supervisor().
         */
        public WarningBuilder supervisorIdentifier(String supervisorId) {
            this.mSupervisorId = supervisorId;
            return this;
        }

        public WarningBuilder vehicle(WarningVehicle vehicle) {
            this.mVehicle = vehicle;
            return this;
        }
    }
}
