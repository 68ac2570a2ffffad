/*
 * Tracks a towed vehicle's states by ids 1–11, from ON_THE_WAY through delivery, notification or
 * demolition; it has no UNDEFINED constant and no id lookup.
 */
package com.seldavan.iparque.enforcer.enums

enum class TowedVehicleState(val id: Int) {
    ON_THE_WAY(1),
    IN_PARK(2),
    DELIVERED(3),
    APPREHENDED(4),
    WITH_IRREGULARITIES(5),
    TO_DEMOLISH(6),
    DEMOLISHING(7),
    DEMOLISHED(8),
    IMPROPER_EXIT(9),
    NOTIFYING(10),
    NOTIFIED(11)
}
