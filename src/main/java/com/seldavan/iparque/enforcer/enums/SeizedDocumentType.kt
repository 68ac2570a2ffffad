/*
 * Identifies seized document kinds by ids 1–4, with fromId for reverse lookup.
 */
package com.seldavan.iparque.enforcer.enums

enum class SeizedDocumentType(val id: Int) {
    DRIVER_LICENCE(1),
    CAR_DOCUMENT(2),
    VEHICLE_IDENTIFICATION_TITLE(3),
    PROPERTY_REGISTRATION_TITLE(4);

    companion object {
        fun fromId(id: Int): SeizedDocumentType? {
            // Returns the first constant whose id matches, or null for any other value such as 0.
            return entries.find { it.id == id }
        }
    }
}
