/*
 * Enumerates the states of a blocked vehicle record, from pending and assigned through blocking,
 * unblocking, removal and towing to a park, each tagged with an integer stateId; getStateById
 * resolves raw ids into these constants.
 */
package com.seldavan.iparque.enforcer.enums

enum class BlockedVehicleState(val stateId: Int) {
    UNDEFINED(0),
    PENDING(1),
    ASSIGNED(2),
    BLOCKED(3),
    CANCELED(4),
    PENDING_UNBLOCK(5),
    REMOVED(6),
    TOWED_TO_PARK(7),
    IMPROPER_UNLOCKING(8),
    PENDING_REMOVAL(9),
    ONGOING_UNBLOCK(10),
    ONGOING_REMOVAL(11);

    companion object {
        @JvmStatic
        fun getStateById(id: Int): BlockedVehicleState {
            // Compares id with each constant's ordinal, not stateId; the two agree because
            // constants are declared in id order 0–11, so inserting or reordering entries would
            // shift the mapping. Example: 9 returns PENDING_REMOVAL, while 12 or -1 fall through
            // to UNDEFINED.
            return when (id) {
                PENDING.ordinal -> PENDING
                ASSIGNED.ordinal -> ASSIGNED
                BLOCKED.ordinal -> BLOCKED
                CANCELED.ordinal -> CANCELED
                PENDING_UNBLOCK.ordinal -> PENDING_UNBLOCK
                REMOVED.ordinal -> REMOVED
                TOWED_TO_PARK.ordinal -> TOWED_TO_PARK
                IMPROPER_UNLOCKING.ordinal -> IMPROPER_UNLOCKING
                PENDING_REMOVAL.ordinal -> PENDING_REMOVAL
                ONGOING_UNBLOCK.ordinal -> ONGOING_UNBLOCK
                ONGOING_REMOVAL.ordinal -> ONGOING_REMOVAL
                else -> UNDEFINED
            }
        }
    }
}
