/*
 * Enumerates the two vehicle removal motives, each paired with a fixed integer id.
 */
package com.seldavan.iparque.enforcer.enums

enum class VehicleRemovalMotive(val id: Int) {
    DRIVERS_REQUEST(1),
    HIGHER_ORDER(2),
}
