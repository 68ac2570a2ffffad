/*
 * Two location step kinds, PARKING_METER and MAP, carrying no numeric ids.
 */
package com.seldavan.iparque.enforcer.enums

enum class OccurrenceLocationStepType {
    PARKING_METER,
    MAP,
}
