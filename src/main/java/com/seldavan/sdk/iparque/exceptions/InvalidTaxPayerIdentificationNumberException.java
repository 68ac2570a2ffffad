/*
 * An ApiException for an invalid taxpayer identification number, whose fixed message cannot be
 * changed.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidTaxPayerIdentificationNumberException extends ApiException {
	public InvalidTaxPayerIdentificationNumberException() {
		super("Invalid taxpayer identification number");
	}
}
