package com.seldavan.sdk.iparque.models.payment;

/**
 * Document type of a payment.
 */
public class PaymentDocumentTypeACO {
}
