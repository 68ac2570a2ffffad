package com.seldavan.sdk.iparque.models.enforcement

/**
 * State of the parking meter of an enforced street (see EnforcedStreetACO).
 */
class ParkingMeterStateACO
