/*
 * Signals an invalid client address, always with the same fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidClientAddressException extends ApiException {
	public InvalidClientAddressException() {
		super("Invalid client address");
	}
}
