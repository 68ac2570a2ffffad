/*
 * Read-only view of an enforced street section, holding its id, spot counts, start and end times,
 * durations, and the linked route, witness and state objects, all exposed only through getters. No
 * constructor or setter is declared, so each field keeps its Java default (null or 0) unless it is
 * filled from outside this class.
 */
package com.seldavan.iparque.enforcer.data;

import java.util.Date;

public class EnforcedStreet {
    private Date endingDateTime;
    private int enforcementDuration;
    private int expectedEnforcementDuration;
    private int id;
    private int numberSpots;
    private int numberSpotsEnforced;
    private ParkingMeterState parkingMeterState;
    private Route route;
    private Date startingDateTime;
    private Street streetSection;
    private StreetSectionEnforcementNumberingType streetSectionEnforcementNumberingType;
    private StreetSectionEnforcementState streetSectionEnforcementState;
    private Witness witness;

    /**
     * Renders the section name followed by enforced and total spots; for example, a section named
     * Main with 3 of 10 spots enforced gives "Main [3/10]". streetSection must be non-null, or the
     * getName call throws NullPointerException.
     */
    @Override
    public String toString() {
        return streetSection.getName() + " [" + numberSpotsEnforced + "/" + numberSpots + "]";
    }

    public Date getEndingDateTime() {
        return this.endingDateTime;
    }

    public int getEnforcementDuration() {
        return this.enforcementDuration;
    }

    public int getExpectedEnforcementDuration() {
        return this.expectedEnforcementDuration;
    }

    public int getId() {
        return this.id;
    }

    public int getNumberSpots() {
        return this.numberSpots;
    }

    public int getNumberSpotsEnforced() {
        return this.numberSpotsEnforced;
    }

    public ParkingMeterState getParkingMeterState() {
        return this.parkingMeterState;
    }

    public Route getRoute() {
        return this.route;
    }

    public Date getStartingDateTime() {
        return this.startingDateTime;
    }

    public Street getStreetSection() {
        return this.streetSection;
    }

    public StreetSectionEnforcementNumberingType getStreetSectionEnforcementNumberingType() {
        return this.streetSectionEnforcementNumberingType;
    }

    public StreetSectionEnforcementState getStreetSectionEnforcementState() {
        return this.streetSectionEnforcementState;
    }

    public Witness getWitness() {
        return this.witness;
    }
}
