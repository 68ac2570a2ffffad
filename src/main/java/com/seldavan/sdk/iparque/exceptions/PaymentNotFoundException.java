/*
 * Reports a payment that was not found, always with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class PaymentNotFoundException extends ApiException {
	public PaymentNotFoundException() {
		super("Payment not found");
	}
}
