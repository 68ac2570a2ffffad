/*
 * Signals an invalid zip code, always with the same fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidZipCodeException extends ApiException {
	public InvalidZipCodeException() {
		super("Invalid zip code");
	}
}
