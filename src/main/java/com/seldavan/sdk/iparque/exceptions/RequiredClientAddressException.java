/*
 * Signals that a client address is required, with a fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredClientAddressException extends ApiException {
	public RequiredClientAddressException() {
		super("Required client address");
	}
}
