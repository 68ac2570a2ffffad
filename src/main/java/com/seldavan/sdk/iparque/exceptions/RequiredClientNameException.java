/*
 * Reports that a client name is required, always with the same text.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredClientNameException extends ApiException {
	public RequiredClientNameException() {
		super("Required client name");
	}
}
