/*
 * Maps supervisor roles to integer ids 0–4 and resolves raw ids back into roles through
 * getRoleById.
 */
package com.seldavan.iparque.enforcer.enums

enum class SupervisorRoleType(val supervisorRoleId: Int) {
    UNDEFINED(0),
    PEDESTRIAN(1),
    BLOCK(2),
    REMOVAL(3),
    PARK_OPERATOR(4);

    companion object {
        @JvmStatic
        fun getRoleById(id: Int): SupervisorRoleType {
            // Matches on ordinal, which equals supervisorRoleId only in the declared order;
            // unknown ids such as 5 give UNDEFINED.
            return when (id) {
                PEDESTRIAN.ordinal -> PEDESTRIAN
                BLOCK.ordinal -> BLOCK
                REMOVAL.ordinal -> REMOVAL
                PARK_OPERATOR.ordinal -> PARK_OPERATOR
                else -> UNDEFINED
            }
        }
    }
}
