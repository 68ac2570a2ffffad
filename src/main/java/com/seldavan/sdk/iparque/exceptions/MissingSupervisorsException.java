/*
 * An ApiException for missing supervisors, whose constructor fixes the message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class MissingSupervisorsException extends ApiException {
	public MissingSupervisorsException() {
		super("Missing supervisors");
	}
}
