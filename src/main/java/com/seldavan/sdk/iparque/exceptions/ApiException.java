package com.seldavan.sdk.iparque.exceptions;

/**
 * Base of the API errors; the message is the text shown to the user.
 */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}
}
