/*
 * Lists the lifecycle states of an abandoned vehicle record, each tagged with an integer id, and
 * turns raw ids back into constants through getStateById.
 */
package com.seldavan.iparque.enforcer.enums

enum class AbandonedVehicleState(val abandonedVehicleStateId: Int) {
    UNDEFINED(0),
    FLAGGED(1),
    VALIDATED(2),
    REMOVAL_SCHEDULED(3),
    REMOVED(4),
    CANCELED(5);

    companion object {
        @JvmStatic
        fun getStateById(id: Int): AbandonedVehicleState {
            // Matches on ordinal, which equals abandonedVehicleStateId only while constants keep
            // their declared 0–5 order; any other id, such as 7 or -1, yields UNDEFINED.
            return when (id) {
                FLAGGED.ordinal -> FLAGGED
                VALIDATED.ordinal -> VALIDATED
                REMOVAL_SCHEDULED.ordinal -> REMOVAL_SCHEDULED
                REMOVED.ordinal -> REMOVED
                CANCELED.ordinal -> CANCELED
                else -> UNDEFINED
            }
        }
    }
}
