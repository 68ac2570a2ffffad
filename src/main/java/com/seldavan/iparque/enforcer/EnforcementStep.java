/*
 * The declared constants run from NONE through location choice, parking meter state, infraction
 * and vehicle data, pictures and observations to ISSUE_INFRACTION.
 */
package com.seldavan.iparque.enforcer;

public enum EnforcementStep {
    NONE,
    WITNESS,
    ROUTE,
    CITY,
    ZONE,
    STREET,
    PARKING_METER_STATE,
    INFRACTION,
    OCCUPATION_DATA,
    INFRACTION_AND_VEHICLE_DATA,
    VEHICLE_SITUATION,
    VEHICLE_DATA,
    PICTURES,
    OBSERVATIONS,
    ISSUE_INFRACTION;
}
