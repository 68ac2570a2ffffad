/*
 * Maps numeric removal-state ids to named states, with UNDEFINED covering id 0 and any id that has
 * no constant.
 */
package com.seldavan.iparque.enforcer.data

enum class VehicleRemovalState(val stateId: Int) {
    UNDEFINED(0),
    PENDING(1),
    ASSIGNED(2),
    ONGOING(3),
    REMOVED(4),
    UNBLOCKED(5),
    CANCELED(6);

    companion object {
        @JvmStatic
        fun getStateById(id: Int) =
            when (id) {
                PENDING.ordinal -> PENDING
                ASSIGNED.ordinal -> ASSIGNED
                ONGOING.ordinal -> ONGOING
                REMOVED.ordinal -> REMOVED
                UNBLOCKED.ordinal -> UNBLOCKED
                CANCELED.ordinal -> CANCELED
                else -> UNDEFINED
            }
    }
}
