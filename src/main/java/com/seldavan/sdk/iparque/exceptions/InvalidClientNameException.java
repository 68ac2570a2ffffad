/*
 * An ApiException for an invalid client name, whose message never varies.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidClientNameException extends ApiException {
	public InvalidClientNameException() {
		super("Invalid client name");
	}
}
