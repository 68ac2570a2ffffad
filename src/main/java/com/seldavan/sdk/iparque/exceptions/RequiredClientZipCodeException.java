/*
 * Signals that a client zip code is required, with a fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredClientZipCodeException extends ApiException {
	public RequiredClientZipCodeException() {
		super("Required client zip code");
	}
}
