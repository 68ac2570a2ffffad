/*
 * Collects fixed string result codes as constants. SERVER_ERROR is the value SOAPService.call
 * returns whenever its request throws, so changing it changes what every caller of SOAPService
 * receives on failure.
 */
package com.seldavan.iparque.enforcer;

public class SOAPServiceMessage {
    public static final String EMPTY = "1";
    public static final String FAIL = "FAIL";
    public static final String FAIL_GETTING_FINE = "FAIL_GETTING_FINE";
    public static final String HAS_NEW_TICKETS = "HAS_NEW_TICKETS";
    public static final String INTERNAL_ERROR = "0";
    public static final String INVALID_AMOUNT = "INVALID_AMOUNT";
    public static final String INVALID_PARKING_METER = "INVALID_PARKING_METER";
    public static final String INVALID_SITUATION_ISSUE_INFRACTION = "INVALID_SITUATION_ISSUE_INFRACTION";
    public static final String INVALID_SPOT = "INVALID_SPOT";
    public static final String INVALID_TICKET_TIME = "INVALID_TICKET_TIME";
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    public static final String MISSING_REQUIRED_PARAMETERS = "MISSING_REQUIRED_PARAMETERS";
    public static final String SERVER_ERROR = "";
    public static final String SUCCESS = "SUCCESS";
}
