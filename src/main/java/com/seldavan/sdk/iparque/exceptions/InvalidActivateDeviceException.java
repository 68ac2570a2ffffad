/*
 * An ApiException with a fixed message; its constructor takes no arguments, so the message cannot
 * be changed.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidActivateDeviceException extends ApiException {
	public InvalidActivateDeviceException() {
		super("Invalid activation code");
	}
}
