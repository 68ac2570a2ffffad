/*
 * An ApiException for a missing taxpayer identification number, whose constructor fixes the
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredTaxPayerIdentificationNumberException extends ApiException {
	public RequiredTaxPayerIdentificationNumberException() {
		super("Required taxpayer identification number");
	}
}
