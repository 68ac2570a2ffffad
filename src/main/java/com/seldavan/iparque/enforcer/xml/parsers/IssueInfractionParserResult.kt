/*
 * Bundles four integer ids into one immutable, value-compared result object.
 */
package com.seldavan.iparque.enforcer.xml.parsers

data class IssueInfractionParserResult(
    val infractionNumber: Int,
    val abandonedVehicleId: Int,
    val blockedVehicleId: Int,
    val vehicleRemovalId: Int
)
