/*
 * Actions offered for a vehicle situation, with UNKNOWN standing for unrecognised input.
 */
package com.seldavan.iparque.enforcer.data;

public enum VehicleSituationActionType {
    REGISTER_OCCUPATION,
    RATIFY_AND_REGISTER_OCCUPATION,
    ISSUE_INFRACTION,
    RATIFY_AND_ISSUE_INFRACTION,
    VALIDATE,
    UNKNOWN
}
