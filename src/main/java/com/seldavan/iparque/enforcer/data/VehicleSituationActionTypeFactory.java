/*
 * Maps an action type string to its VehicleSituationActionType value.
 */
package com.seldavan.iparque.enforcer.data;

public final class VehicleSituationActionTypeFactory {
    public static VehicleSituationActionType getSituationActionType(String type) {
        // Matching is exact and case-sensitive, so "validate" or "VALIDATE " falls to UNKNOWN, and
        // a null string makes the switch throw NullPointerException.
        switch (type) {
            case "REGISTER_OCCUPATION":
                return VehicleSituationActionType.REGISTER_OCCUPATION;
            case "RATIFY_AND_REGISTER_OCCUPATION":
                return VehicleSituationActionType.RATIFY_AND_REGISTER_OCCUPATION;
            case "ISSUE_INFRACTION":
                return VehicleSituationActionType.ISSUE_INFRACTION;
            case "RATIFY_AND_ISSUE_INFRACTION":
                return VehicleSituationActionType.RATIFY_AND_ISSUE_INFRACTION;
            case "VALIDATE":
                return VehicleSituationActionType.VALIDATE;

            default:
                return VehicleSituationActionType.UNKNOWN;
        }
    }
}
