/*
 * Names two offence states by fixed ids 5 and 7; their ordinals 0 and 1 cannot stand in for them.
 */
package com.seldavan.iparque.enforcer.enums

enum class OffenceState(val id: Int) {
    PAID(5),
    WAITING_DEFENSE(7);
}
