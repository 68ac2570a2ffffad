/*
 * Classifies vehicle fee kinds by ids 0–5 and converts raw ids back into constants through
 * getVehicleFeeTypeById.
 */
package com.seldavan.iparque.enforcer.enums

enum class VehicleFeeType(val id: Int) {
    UNDEFINED(0),
    UNBLOCK(1),
    REMOVAL_INSIDE_LOCAL(2),
    REMOVAL_OUTSIDE_LOCAL(3),
    REMOVAL_FOR_EVERY_KM(4),
    DEPOSIT(5);

    companion object {
        @JvmStatic
        fun getVehicleFeeTypeById(id: Int): VehicleFeeType {
            // Compares against ordinal, which equals id only while constants stay in their
            // declared order. For example, 4 gives REMOVAL_FOR_EVERY_KM, while 0, 6 or any
            // negative value gives UNDEFINED.
            return when (id) {
                UNBLOCK.ordinal -> UNBLOCK
                REMOVAL_INSIDE_LOCAL.ordinal -> REMOVAL_INSIDE_LOCAL
                REMOVAL_OUTSIDE_LOCAL.ordinal -> REMOVAL_OUTSIDE_LOCAL
                REMOVAL_FOR_EVERY_KM.ordinal -> REMOVAL_FOR_EVERY_KM
                DEPOSIT.ordinal -> DEPOSIT
                else -> UNDEFINED
            }
        }
    }
}
