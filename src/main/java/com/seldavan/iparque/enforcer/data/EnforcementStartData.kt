/*
 * Three nullable values: street id, zone id and license plate.
 */
package com.seldavan.iparque.enforcer.data

data class EnforcementStartData(
    val streetId: Int?,
    val zoneId: Int?,
    val licensePlate: String?
)
