/*
 * ApiException subclass whose only constructor supplies the message "Vehicle cannot be unblocked".
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleCannotBeUnblockedException extends ApiException {
	public VehicleCannotBeUnblockedException() {
		super("Vehicle cannot be unblocked");
	}
}
