package com.seldavan.sdk.iparque.requests.payment;

/**
 * Body of PaymentService.generateBalancePayment.
 */
public class GenerateBalancePaymentRequest {
}
