/*
 * Catalogues payment transaction kinds by integer id, covering notice, balance, permit, offence,
 * parking, vehicle fee and street service payments.
 */
package com.seldavan.iparque.enforcer.enums

enum class PaymentTransactionType(val paymentTransactionTypeId: Int) {
    NOTICE_PAYMENT(1),
    DRIVER_BALANCE_CREDIT(2),
    NOTICE_REBATE_PAYMENT(3),
    PERMIT_HOLDER_SUBSCRIPTION_PAYMENT(4),
    INSTALLMENT_PAYMENT_PLAN_OF_THE_PROCESS(5),
    /**
     * Ids skip 6 here, so from OFFENCE_PAYMENT onward ordinal and id differ; compare
     * paymentTransactionTypeId, not ordinal.
     */
    OFFENCE_PAYMENT(7),
    PERMIT_HOLDER_FEE(8),
    PARKING_PAYMENT(9),
    VEHICLE_BLOCKING_FEE(10),
    VEHICLE_REMOVAL_FEE(11),
    VEHICLE_DEPOSIT_FEE(12),
    IPARQUE_STREET_SERVICE_PAYMENT(13),
}
