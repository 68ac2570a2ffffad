/*
 * Reports an invalid locality, always with the same built-in message text.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidLocalityException extends ApiException {
	public InvalidLocalityException() {
		super("Invalid locality");
	}
}
