package com.seldavan.sdk.iparque.exceptions;

/**
 * Exception thrown when no label number is available.
 */

public class NoLabelNumberAvailableException extends ApiException {

	/**
	 * Public error key constant associated with this exception type.
	 */
	public final static String errorKey = "noLabelRangeConfigured";

	public NoLabelNumberAvailableException() {
		super("No label number available.");
	}

}
