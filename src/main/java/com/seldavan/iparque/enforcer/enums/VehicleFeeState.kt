/*
 * Two fee states whose ids, 0 and 1, equal their ordinals.
 */
package com.seldavan.iparque.enforcer.enums

enum class VehicleFeeState(val vehicleFeeStateId: Int) {
    UNACTIVE(0),
    ACTIVE(1);
}
