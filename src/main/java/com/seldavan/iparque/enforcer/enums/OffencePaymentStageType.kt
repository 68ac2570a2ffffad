/*
 * Two external payment stages whose ids, 1 and 4, do not match their ordinals.
 */
package com.seldavan.iparque.enforcer.enums

enum class OffencePaymentStageType(val offencePaymentStageTypeId: Int) {
    EXTERNAL_FINE_PAYMENT(1),
    EXTERNAL_VOLUNTARY_FINE_PAYMENT(4);
}
