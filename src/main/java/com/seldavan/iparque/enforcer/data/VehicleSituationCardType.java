/*
 * Kinds of vehicle situation card, with UNKNOWN standing for unrecognised input.
 */
package com.seldavan.iparque.enforcer.data;

public enum VehicleSituationCardType {
    VEHICLE_PRESENCE_RECORD,
    INFRACTION,
    VALID_PARKING_TICKET,
    EXPIRED_PARKING_TICKET,
    VALID_VIRTUAL_PARKING_TICKET,
    EXPIRED_VIRTUAL_PARKING_TICKET,
    VALID_PERMIT,
    ALERT,
    UNKNOWN
}
