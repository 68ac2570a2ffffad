/*
 * Lists the enforcement activities, with UNKNOWN as the value that matches none of them.
 */
package com.seldavan.iparque.enforcer;

public enum EnforcementFlow {
    REGISTER_LICENCE_PLATE,
    REGISTER_OCCUPATION,
    ISSUE_INFRACTION,
    VALIDATE_ABANDONED_VEHICLE,
    UNKNOWN
}
