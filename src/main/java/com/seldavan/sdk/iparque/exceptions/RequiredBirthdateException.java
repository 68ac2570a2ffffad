/*
 * ApiException subclass whose only constructor supplies the message "Required Birthdate".
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredBirthdateException extends ApiException {
	public RequiredBirthdateException() {
		super("Required Birthdate");
	}
}
