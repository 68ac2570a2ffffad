/*
 * ApiException subclass whose only constructor supplies the message "Payment not available to
 * generate invoice".
 */
package com.seldavan.sdk.iparque.exceptions;

public class PaymentNotAvailableToGenerateInvoiceException extends ApiException {
	public PaymentNotAvailableToGenerateInvoiceException() {
		super("Payment not available to generate invoice");
	}
}
