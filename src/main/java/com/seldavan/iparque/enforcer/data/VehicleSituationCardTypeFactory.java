/*
 * Turns a card type string into a VehicleSituationCardType, giving UNKNOWN for anything it does
 * not list.
 */
package com.seldavan.iparque.enforcer.data;

public class VehicleSituationCardTypeFactory {
    public static VehicleSituationCardType getType(String type) {
        // Each case is the exact constant name, so a new enum value also needs a case here or it
        // maps to UNKNOWN. Matching is case-sensitive, and a null string throws
        // NullPointerException.
        switch (type) {
            case "VEHICLE_PRESENCE_RECORD":
                return VehicleSituationCardType.VEHICLE_PRESENCE_RECORD;
            case "INFRACTION":
                return VehicleSituationCardType.INFRACTION;
            case "VALID_PARKING_TICKET":
                return VehicleSituationCardType.VALID_PARKING_TICKET;
            case "EXPIRED_PARKING_TICKET":
                return VehicleSituationCardType.EXPIRED_PARKING_TICKET;
            case "VALID_VIRTUAL_PARKING_TICKET":
                return VehicleSituationCardType.VALID_VIRTUAL_PARKING_TICKET;
            case "EXPIRED_VIRTUAL_PARKING_TICKET":
                return VehicleSituationCardType.EXPIRED_VIRTUAL_PARKING_TICKET;
            case "VALID_PERMIT":
                return VehicleSituationCardType.VALID_PERMIT;
            case "ALERT":
                return VehicleSituationCardType.ALERT;
            default:
                return VehicleSituationCardType.UNKNOWN;
        }
    }
}
