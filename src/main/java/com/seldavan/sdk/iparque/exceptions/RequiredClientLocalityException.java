/*
 * An ApiException for a missing client locality, with an unchangeable message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredClientLocalityException extends ApiException {
	public RequiredClientLocalityException() {
		super("Required client locality");
	}
}
