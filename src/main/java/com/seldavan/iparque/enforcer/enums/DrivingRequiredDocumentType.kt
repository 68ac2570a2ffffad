/*
 * Gives seven document kinds fixed ids 1–7; unlike several neighbouring enums, it has no lookup
 * from id.
 */
package com.seldavan.iparque.enforcer.enums

enum class DrivingRequiredDocumentType(val id: Int) {
    PERSONAL_IDENTIFICATION(1),
    DRIVING_LICENCE(2),
    INSURANCE_CERTIFICATE(3),
    TAX_IDENTIFICATION(4),
    VEHICLE_OWNERSHIP(5),
    VEHICLE_IDENTIFICATION(6),
    VEHICLE_PERIODIC_INSPECTION(7)
}
