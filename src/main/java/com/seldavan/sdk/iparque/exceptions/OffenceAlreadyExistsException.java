/*
 * ApiException subclass whose only constructor supplies the message "Offence already exists".
 */
package com.seldavan.sdk.iparque.exceptions;

public class OffenceAlreadyExistsException extends ApiException {
	public OffenceAlreadyExistsException() {
		super("Offence already exists");
	}
}
