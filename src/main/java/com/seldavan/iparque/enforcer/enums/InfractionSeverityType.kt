/*
 * Three severity levels plus UNDEFINED, keyed by ids 0–3, with no lookup from id.
 */
package com.seldavan.iparque.enforcer.enums

enum class InfractionSeverityType(val infractionSeverityId: Int) {
    UNDEFINED(0),
    LEVE(1),
    GRAVE(2),
    MUITO_GRAVE(3);
}
