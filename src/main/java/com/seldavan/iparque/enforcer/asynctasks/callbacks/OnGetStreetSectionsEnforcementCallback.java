package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * Callback contract with one method taking a String result.
 */
public interface OnGetStreetSectionsEnforcementCallback {
	void processResponse(String result);
}
