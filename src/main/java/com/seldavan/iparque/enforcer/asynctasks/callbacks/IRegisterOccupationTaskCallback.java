package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * Callback contract whose one method takes a String result.
 */
public interface IRegisterOccupationTaskCallback {
	void processOccupationResponse(String result);
}
