/*
 * ApiException subclass whose only constructor supplies the message "Enforcement area not found".
 */
package com.seldavan.sdk.iparque.exceptions;

public class EnforcementAreaNotFound extends ApiException {
	public EnforcementAreaNotFound() {
		super("Enforcement area not found");
	}
}
