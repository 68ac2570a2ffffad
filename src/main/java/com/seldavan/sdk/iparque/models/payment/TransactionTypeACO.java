package com.seldavan.sdk.iparque.models.payment;

/**
 * Type of a balance transaction.
 */
public class TransactionTypeACO {
}
