/*
 * Carries a supervisor id and a battery value as two mutable integers.
 */
package com.seldavan.sdk.iparque.requests

data class LogBatteryPercentageRequest(
    var supervisorId: Int,
    var battery: Int
)
